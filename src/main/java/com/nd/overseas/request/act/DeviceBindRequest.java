/*
 * Submits act 89 at protocol version 2, carrying the user name, the UUID, a CipherUtil-scrambled
 * password and any device identifiers present. submitDeviceLogin stores every input in a field
 * before calling send, because buildParams reads them back from those fields.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.serect.CipherUtil;

import java.util.HashMap;

public class DeviceBindRequest extends BaseActRequest<Void> {


    private String uuid;
    private String userName;
    private String password;


    private String uniDeviceId;
    private String deviceIdentifier;

    public DeviceBindRequest(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }


    public int submitDeviceLogin(String uuid, String userName, String pwd, String uniqueId,
                                 String deviceIdentifier) {
        this.uuid = uuid;
        this.userName = userName;
        this.password = pwd;
        this.uniDeviceId = uniqueId;
        this.deviceIdentifier = deviceIdentifier;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        // UUID and UserName are always put, even when null, while the two identifiers below are
        // put only when they are non-empty.
        params.put("UUID", uuid);
        params.put("UserName", userName);
        if (!TextUtils.isEmpty(deviceIdentifier)) {
            params.put("DeviceIdentifier", deviceIdentifier);
        }
        if (!TextUtils.isEmpty(uniDeviceId)) {
            params.put("UniDeviceId", uniDeviceId);
        }
        // The password itself is never put; only the output of CipherUtil.scramble is sent, under
        // PasswordDes.
        params.put("PasswordDes", CipherUtil.scramble(password));
        return params;
    }


    @Override
    protected int getProtocolVersion() {
        return 2;
    }

    @Override
    protected short getActCode() {
        return 89;
    }

    /**
     * This request always reports -1 as its platform code.
     */
    @Override
    public int getPlatformCode() {
        return -1;
    }
}
