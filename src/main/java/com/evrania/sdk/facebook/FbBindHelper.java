/*
 * Links a Facebook login to the mR2Uid given to the constructor, or in the switch variant lets the
 * user move to the account already tied to that Facebook id. bindFacebook logs in through
 * FbUtilActivity, stores mFbLoginResult, then runs R2ThirdPartyUidBind asynchronously and reports
 * through mBindCallback. bindAndSwitchFacebook wraps this with its own callback: codes 1008, 1009
 * and 1010 open a confirm dialog, whose confirm button sends a login request on a worker thread
 * and handles the answer on the main thread. Callbacks, login result and isNewR2Uid are instance
 * fields, so a helper holds one flow's state at a time.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.callbacks.FbBindAndSwitchCallback;
import com.evrania.sdk.facebook.callbacks.FbBindCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.utils.FbLogger;

public class FbBindHelper {

	/**
	 * Set by the switch error handler before the dialog opens; true only for code 1008, and
	 * handleResponse uses it to pick the new-account or old-account success callback.
	 */
	private boolean isNewR2Uid;

	private String mR2Uid;
	private String[] mReadPermissions;

	/**
	 * Application context for SDK calls and preferences, while mActivity is kept for the dialog,
	 * which needs an activity window.
	 */
	private Context mContext;
	private Activity mActivity;

	private FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> mBindCallback;
	private FbBindAndSwitchCallback mBindAndSwitchCallback;

	private FbLoginResult mFbLoginResult;

	public FbBindHelper(Activity activity, String r2Uid, String[] readPermissions) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mR2Uid = r2Uid;
		mReadPermissions = readPermissions;
	}

	public void bindFacebook(
			final FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> callback) {
		bindFacebook(false, callback);
	}
	
	private void bindFacebook(final boolean isUsedForSwitch,
			final FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> callback) {

		FbLogger.d("FbBindUtil bindFacebook() is called");
		mBindCallback = callback;
		FbUtilActivity.launchForLogin(mContext, new FbICallback<FbLoginResult>() {

			@Override
			public void onSuccess(FbLoginResult result) {
				FbLogger.d("fb login success");
				// A successful login without a Facebook id is treated as failure: the Facebook
				// session is logged out and error 505 is reported.
				if (result != null && !TextUtils.isEmpty(result.getFB_UID())) {
					FbLogger.d("fbuid = " + result.getFB_UID() + ", begin to bind the r2Uid = "
							+ mR2Uid);
					mFbLoginResult = result;
					executeBind(isUsedForSwitch);
				} else {
					R2FacebookApi.doFacebookLogout(mContext);
					mBindCallback.onError(new FbError(505,
							"FbLoginResult is null or fbuid is null, although fb login success"));
				}
			}

			@Override
			public void onCancel() {
				FbLogger.e("fb login cancelled, so bindFacebook onCancel() will be called");
				// Cancelling the Facebook login is reported as a cancel without a logout, unlike
				// the cancel path of the bind request.
				mBindCallback.onCancel();
			}

			@Override
			public void onError(FbError error) {
				FbLogger.e("fb login error, error : " + error
						+ ", so bindFacebook onError() will be called");
				mBindCallback.onError(new FbError(505, "fb login error, error : "
						+ error.getDescription()));
			}
		}, 0, mReadPermissions);
	}

	private void executeBind(final boolean isUsedForSwitch) {
		// The bind request carries mR2Uid, the Facebook id and the fixed value "2", which
		// showAccountSwitchDialog also passes when it logs in.
		R2ThirdPartyUidBind r2ThirdPartyUidBind = new R2ThirdPartyUidBind(mContext, mR2Uid,
				mFbLoginResult.getFB_UID(), "2",
				new R2Callback<ResponseBindThirdPartyUidData>() {

					@Override
					public void onSuccess(ResponseBindThirdPartyUidData bindResult) {
						mBindCallback.onSuccess(mFbLoginResult, bindResult);
					}

					@Override
					public void onError(R2Error error) {
						// In the switch flow the Facebook session is kept because the dialog may
						// still log in with mFbLoginResult; the switch handler logs out itself for
						// codes it does not handle.
						if (!isUsedForSwitch) {
							R2FacebookApi.doFacebookLogout(mContext);
						}
						// R2Error carries its code as a string; "1009" becomes 1009 and drives the
						// switch branch, while a non-numeric code stays -1 and falls to the
						// default case.
						int code = -1;
						try {
							code = Integer.parseInt(error.getCode());
						} catch (NumberFormatException exception) {

							exception.printStackTrace();
						}
						String desc = error.getDesc();
						mBindCallback.onError(new FbError(code, desc));
					}

					@Override
					public void onCancel() {
						R2FacebookApi.doFacebookLogout(mContext);
						mBindCallback.onCancel();
					}
				});
		r2ThirdPartyUidBind.executeAsync();
	}

	public void bindAndSwitchFacebook(final FbBindAndSwitchCallback callback) {
		FbLogger.d("FbBindUtil bindAndSwitchFacebook() is called");
		mBindAndSwitchCallback = callback;
		bindFacebook(true, new FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData>() {
			
			@Override
			public void onSuccess(FbLoginResult t, ResponseBindThirdPartyUidData e) {
				mBindAndSwitchCallback.onBindCurrentAccountSuccess(t, e);
			}
			
			// In the switch flow a cancelled bind is turned into error -9 through onError.
			@Override
			public void onCancel() {
				mBindAndSwitchCallback.onError(new FbError(-9,
						"bind fbuid is cancelled, so bindAndSwitchFacebook onError() will be called"));
			}
			
			@Override
			public void onError(FbError error) {
				FbLogger.e("bind r2Uid and fbUid error, error = " + error);
				if (error != null) {
					// Codes 1008 to 1010 keep the Facebook session and defer the outcome to the
					// dialog; every other code, and a null error, logs out and passes the error
					// on.
					switch (error.getCode()) {
					case 1008:
						isNewR2Uid = true;
						handle1008Error();
						break;
					case 1009:
						isNewR2Uid = false;
						handle1009Error();
						break;
					case 1010:
						isNewR2Uid = false;
						handle1010Error();
						break;
					default:
						R2FacebookApi.doFacebookLogout(mContext);
						mBindAndSwitchCallback.onError(error);
						break;
					}
				} else {
					R2FacebookApi.doFacebookLogout(mContext);
					mBindAndSwitchCallback.onError(error);
				}
			}
		});
		
	}


	private void showAccountSwitchDialog(int resId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(resId);
		// Not cancelable, so the dialog is closed only through one of the two buttons, each of
		// which leads to a callback.
		builder.setCancelable(false);
		builder.setPositiveButton(getStringId(mContext, "r2_as_dialog_confirm"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						FbLogger.e("user switches or creates the another r2Uid");
						// Logs in with the Facebook id instead of binding it; no callback is given
						// to R2Login, and the result is taken from executeSync in doRequest.
						R2Login r2Login = new R2Login(mContext, null);
						r2Login.initThirdPartyUidLoginData(mFbLoginResult.getFB_UID(),
								"2");
						r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
						doRequest(r2Login);
					}
				});
		builder.setNegativeButton(getStringId(mContext, "r2_as_dialog_cancel"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						FbLogger.e("user cancels to switch or create the another r2Uid");
						R2FacebookApi.doFacebookLogout(mContext);
						mBindAndSwitchCallback.onError(new FbError(-8,
								"user cancels to switch or create the another r2Uid"));
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * executeSync blocks, so it runs on a new thread; the response is posted to the main looper so
	 * handleResponse and its callbacks run on the UI thread.
	 */
	private void doRequest(final R2Login r2Login) {
		// 在子线程中请求，结果通过主线程Handler回调
		new Thread(new Runnable() {

			@Override
			public void run() {
				ResponseLoginData tempResponseLoginData = null;
				if (r2Login != null) {
					tempResponseLoginData = (ResponseLoginData) r2Login.executeSync();
				}
				final ResponseLoginData responseLoginData = tempResponseLoginData;
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						handleResponse(responseLoginData);
					}
				});

			}
		}).start();

	}

	/**
	 * Maps the login response to the switch callbacks: null becomes error 404, code "0" is
	 * success, and any other code is passed on with the server message. Each failure branch logs
	 * out of Facebook.
	 */
	private void handleResponse(ResponseLoginData responseLoginData) {

		FbError fbError = new FbError();

		// 登录失败（网络问题）
		if (responseLoginData == null) {

			FbLogger.e("Login Failed [network problems]");

			fbError.setCode(404);
			fbError.setDescription("network problems");

			R2FacebookApi.doFacebookLogout(mContext);
			mBindAndSwitchCallback.onError(fbError);

		} else {// 切换成功
			FbLogger.d("switch Succeeded - " + responseLoginData.toString());

			// 初始化code与msg值
			String code = responseLoginData.getCode();
			String msg = responseLoginData.getMsg();

			// A null code or message becomes an empty string, so a missing code fails the "0"
			// check and parses to error -1.
			code = code == null ? "" : code;
			msg = msg == null ? "" : msg;

			if ("0".equals(code)) {

				try {

					FbLogger.i("r2 uid = " + responseLoginData.getR2Uid());
					FbLogger.i("fb uid = " + responseLoginData.getFBUid());
					FbLogger.i("gp uid = " + responseLoginData.getGPUid());

					FbLogger.i("r2 username = " + responseLoginData.getR2UserName());
					FbLogger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

					// The token is saved and the R2_FACEBOOK_TOKEN flag set only when R2Checker
					// accepts the token; success is reported either way.
					if (R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken())) {
						FbLogger.i("Login Successfully, get the valid token and save or update it now");
						R2LoginTokenUtil.saveOrUpdateLoginToken(mContext, responseLoginData.getToken());
						putBoolean(mContext, "R2_FACEBOOK_TOKEN", true);
					}

					if (isNewR2Uid) {
						mBindAndSwitchCallback.onSwitchNewAccountSuccess(mFbLoginResult, responseLoginData);
					} else {
						mBindAndSwitchCallback.onSwitchOldAccountSuccess(mFbLoginResult, responseLoginData);
					}

				} catch (Exception e) {
					e.printStackTrace();
					R2FacebookApi.doFacebookLogout(mContext);
					mBindAndSwitchCallback.onError(new FbError(-2004,
							"handle response exception, " + e.toString()));
				}
			} else {
				// Example: code "7" with message "x" reaches the caller as error 7 with
				// description "x".
				int errorCode = -1;
				try {
					errorCode = Integer.parseInt(code);
				} catch (NumberFormatException exception) {
					exception.printStackTrace();
				}
				// 这里直接使用CP服务器返回的值
				fbError.setCode(errorCode);
				fbError.setDescription(msg);

				R2FacebookApi.doFacebookLogout(mContext);
				mBindAndSwitchCallback.onError(fbError);
			}
		}
	}

	/**
	 * 对1008复杂处理流程的实现
	 */
	protected void handle1008Error() {
		FbLogger.d("hand1008Error is called");
		showAccountSwitchDialog(getStringId(mContext, "r2_as_dialog_create_fb_account_hint"));
	}

	/**
	 * 对1009复杂处理流程的实现
	 */
	protected void handle1009Error() {
		FbLogger.d("hand1009Error is called");
		showAccountSwitchDialog(getStringId(mContext, "r2_as_dialog_switch_fb_account_hint"));
	}

	/**
	 * 对1010复杂处理流程的实现
	 */
	protected void handle1010Error() {
		FbLogger.d("hand1010Error is called");
		showAccountSwitchDialog(getStringId(mContext, "r2_as_dialog_switch_fb_account_hint"));
	}

	/**
	 * 获取String字符串对应的Id
	 * 
	 * @param params
	 *            参数名 如R.string.xxxxx
	 */
	private int getStringId(Context context, String params) {
		// getIdentifier looks the name up among the app's string resources and returns 0 when no
		// resource matches.
		return context.getResources().getIdentifier(params, "string", context.getPackageName());
	}

	private void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"r2_sdk_sp", Context.MODE_PRIVATE);
		// commit writes synchronously, blocking the calling thread, here the main thread, until
		// the preference is stored.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
}
