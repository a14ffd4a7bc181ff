/*
 * Registers an account with a check code. submit gathers the UUID, email, user name, password,
 * check code and two optional device ids, and buildParams maps them, sending the password only as
 * CipherUtil.scramble output. It extends BaseActRequest, overrides no response parsing here, and
 * reports -1 as its platform code.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.serect.CipherUtil;

import java.util.HashMap;

/**
 * 注册请求
 * 
 */
public class RegisterRequest extends BaseActRequest<Void> {
	private String email;
	private String password;
	private String uuid;
	private String userName;
	private String checkCode;
	private String uniDeviceId;
    private String deviceIdentifier;
    
	public RegisterRequest(Context context, NdCallbackListener<Void> callback) {
		super(context, callback);
	}

    /**
     * Stores every field and then calls send(), so buildParams reads the values of this call;
     * an empty device id or identifier is simply left out of the request.
     */
    public int submit(String uuid, String email, String userName, String password, String checkCode, String uniDeviceId, String deviceIdentifier) {
        this.uuid = uuid;
		this.email = email;
		this.userName = userName;
		this.password = password;
		this.checkCode = checkCode;
		this.uniDeviceId = uniDeviceId;
        this.deviceIdentifier = deviceIdentifier;
		return send();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
        // UUID, Email and UserName are put without checks, so null values go in as null.
        data.put("UUID", uuid);
		data.put("Email", email);
		data.put("UserName", userName);
        if (!TextUtils.isEmpty(deviceIdentifier)) {
            data.put("DeviceIdentifier", deviceIdentifier);
        }
        if (!TextUtils.isEmpty(uniDeviceId)) {
            data.put("UniDeviceId", uniDeviceId);
        }
		// CheckCode is always put, even when null or empty, unlike the two device ids above.
		data.put("CheckCode", checkCode);

		// The map carries no plain password key; PasswordDes holds only the scrambled form.
		String scramble = CipherUtil.scramble(password);
		data.put("PasswordDes", scramble);

		return data;
	}

	@Override
	protected short getActCode() {
		return 202;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

	/**
	 * 普通注册不属于第三方平台
	 */
	@Override
	public int getPlatformCode() {
		return -1;
	}

}
