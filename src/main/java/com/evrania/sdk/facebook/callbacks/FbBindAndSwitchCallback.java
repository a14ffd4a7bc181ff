package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;

/**
 * Facebook切换账号的回调
 * 
 */
public interface FbBindAndSwitchCallback {

	/**
	 * 用新用户切换当前用户 成功
	 * 
	 * @param loginResult
	 * @param responseLoginData
	 */
	void onSwitchNewAccountSuccess(FbLoginResult loginResult,
			ResponseLoginData responseLoginData);

	/**
	 * 用老用户切换当前用户 成功
	 * 
	 * @param loginResult
	 * @param responseLoginData
	 */
	void onSwitchOldAccountSuccess(FbLoginResult loginResult,
			ResponseLoginData responseLoginData);

	/**
	 * 用当前用户绑定新Facebook账号 成功
	 * 
	 * @param loginResult
	 * @param bindData
	 */
	void onBindCurrentAccountSuccess(FbLoginResult loginResult,
			ResponseBindThirdPartyUidData bindData);

	/**
	 * 绑定或切换账号出错
	 * 
	 * @param error
	 */
	void onError(FbError error);

}
