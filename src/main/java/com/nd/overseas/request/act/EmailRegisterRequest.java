/*
 * Registers an account by email. submit collects the UUID, email, user name, password and two
 * optional device ids, and buildParams turns them into the request map, with the password in the
 * form CipherUtil.scramble produces. The reply carries no data, so the listener gets a null result
 * with the server's result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.serect.CipherUtil;

import java.util.HashMap;

/**
 * 邮箱注册请求
 * 
 */
public class EmailRegisterRequest extends BaseRequest<Void> {
	private String email;
	private String password;
	private String uuid;
	private String userName;
	private String uniDeviceId;
    private String deviceIdentifier;
    
	public EmailRegisterRequest(Context context, NdCallbackListener<Void> callback) {
		super(context, callback);
	}

	/**
	 * Same flow as RegisterRequest but with no check code; fields are stored before send() so
	 * the parameter map sees them.
	 */
	public int submit(String uuid, String email, String userName,
			String password, String uniDeviceId, String deviceIdentifier) {
        this.uuid = uuid;
		this.email = email;
		this.userName = userName;
		this.password = password;
		this.uniDeviceId = uniDeviceId;
        this.deviceIdentifier = deviceIdentifier;
		return send();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("UUID", uuid);
		data.put("Email", email);
		data.put("UserName", userName);
        // The device identifier and the unique device id are added only when non-empty, so null or
        // "" leaves the key out entirely. UUID, Email and UserName are always put, even as null.
        if (!TextUtils.isEmpty(deviceIdentifier)) {
            data.put("DeviceIdentifier", deviceIdentifier);
        }
        if (!TextUtils.isEmpty(uniDeviceId)) {
            data.put("UniDeviceId", uniDeviceId);
        }

		// No plain Password key is sent; the map holds only the scrambled value under PasswordDes.
		String scramble = CipherUtil.scramble(password);
		data.put("PasswordDes", scramble);

		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		callbackError(response, response.getResultCode(), null);
		return true;
	}

	@Override
	protected short getActCode() {
		return 201;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}
}
