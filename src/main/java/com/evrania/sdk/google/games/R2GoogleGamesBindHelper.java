/*
 * Links an R2 account id to the player's Google Games id and, when the server refuses the link
 * with certain codes, offers to log in as the account tied to that Google Games id instead. Each
 * path first fetches the Google Games player, stores it in mGoogleGamesLoginResult, then sends an
 * asynchronous bind; in switch mode a bind error of 1008, 1009 or 1010 opens a confirm dialog
 * whose positive button runs a login on a worker thread and hands the result to handleResponse on
 * the main thread. Callbacks live in fields, so a new call replaces those of any flow still
 * running.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.helper.GoogleGamesLogger;

/**
 * 
 * Google Games绑定和切换老帐号辅助类
 * 
 */
public class R2GoogleGamesBindHelper {

	/**
	 * mAct anchors the dialog and the sign-outs; mCtx, the application context, is used for
	 * requests, token storage and resource lookup.
	 */
	private Activity mAct;
	private Context mCtx;
	private String mR2Uid;
	/**
	 * Set once the Google Games player is fetched; executeBind and the dialog's confirm button
	 * both read its player id, so they must run after that step.
	 */
	private R2GoogleGamesLoginResult mGoogleGamesLoginResult;

	/**
	 * Set from the bind error code before the dialog opens and read by handleResponse to choose
	 * between the new-account and old-account success callbacks; 1008 sets it true, while 1009 and
	 * 1010 set it false.
	 */
	private boolean isNewR2Uid;
	private GoogleGamesBindAndSwitchCallback mBindAndSwitchCallback;
	private GoogleGamesBindCallback mBindCallback;

	public R2GoogleGamesBindHelper(Activity act, String r2Uid) {
		mAct = act;
		mCtx = act.getApplicationContext();
		mR2Uid = r2Uid;
	}

	/**
	 * Plain bind: a failure or cancel signs the player out of Google Games before the result
	 * reaches the caller.
	 */
	public void bindGoogleGames(GoogleGamesBindCallback callback) {
		bindGoogleGames(false, callback);
	}

	public void bindAndSwitchGoogleGames(
			GoogleGamesBindAndSwitchCallback callback) {
		GoogleGamesLogger.e("bindAndSwitchGoogleGames is called");

		mBindAndSwitchCallback = callback;
		// The wrapper turns bind results into switch callbacks: success means the current account
		// now holds the Google Games id, while an error may still lead to a switch through the
		// dialog.
		bindGoogleGames(true, new GoogleGamesBindCallback() {

			@Override
			public void onSuccess(R2GoogleGamesLoginResult loginResult,
					ResponseBindThirdPartyUidData bindResult) {
				// 用当前用户绑定新Google账号 成功
				mBindAndSwitchCallback.onBindCurrentAccountSuccess(loginResult,
						bindResult);
			}

			public void onError(R2GoogleGamesBindError error) {
				GoogleGamesLogger.e("bind r2Uid and googleGames error, error = "
						+ error);

				if (error != null) {
					switch (error.getCode()) {
					case 1008: {
						isNewR2Uid = true;

						// 特殊处理：提示是否创建新账号
						handle1008Error();
					}
						break;
					case 1009: {
						isNewR2Uid = false;

						// 特殊处理：提示是否切换账号
						handle1009Error();
					}
						break;
					case 1010: {
						isNewR2Uid = false;

						// 特殊处理：提示是否切换账号
						handle1010Error();
					}
						break;
					// Any other code, or a null error, ends the flow with a sign-out and passes
					// the error through unchanged.
					default: {
						R2GGApi.doGoogleGamesSignOut(mAct);
						mBindAndSwitchCallback.onError(error);
					}
						break;
					}
				} else {
					R2GGApi.doGoogleGamesSignOut(mAct);
					mBindAndSwitchCallback.onError(error);
				}
			}

			// A cancel during the bind, which executeBind reports after signing out, reaches the
			// switch callback as error -2002.
			public void onCancel() {
				mBindAndSwitchCallback
						.onError(new R2GoogleGamesBindError(
								-2002,
								"bind googlegamesUid is cancelled, so bindAndSwitchGoogleGames onError() will be called"));
			}
		});
	}

	private void bindGoogleGames(final boolean isUsedForSwitch,
			GoogleGamesBindCallback callback) {
		GoogleGamesLogger.e("bindGoogleGames is called, is UsedForSwitch : "
				+ isUsedForSwitch);

		mBindCallback = callback;

		// 首先获取Google的UiD
		R2GGApi.getGoogleGamesUid(mAct, new R2GoogleGamesLoginCallback() {

			public void onSuccess(R2GoogleGamesLoginResult rst) {
				GoogleGamesLogger.e("obtain the google uid success");

				mGoogleGamesLoginResult = rst;
				executeBind(isUsedForSwitch);
			}

			// Failure and cancel while fetching the player both give error -2001, so callers
			// cannot tell them apart by code.
			public void onError(R2GoogleGamesLoginError error) {
				GoogleGamesLogger.e("obtain the google uid error");

				R2GGApi.doGoogleGamesSignOut(mAct);
				mBindCallback
						.onError(new R2GoogleGamesBindError(
								-2001,
								"obtain the google uid failure"));
			}

			public void onCancel() {
				GoogleGamesLogger.e("obtain the google uid cancel");

				R2GGApi.doGoogleGamesSignOut(mAct);
				mBindCallback
						.onError(new R2GoogleGamesBindError(
								-2001,
								"obtain the google uid failure"));
			}
		});
	}

	private void executeBind(final boolean isUsedForSwitch) {
		R2ThirdPartyUidBind bind = new R2ThirdPartyUidBind(mCtx, mR2Uid,
				mGoogleGamesLoginResult.getPlayerId(),
				"3",
				new R2Callback<ResponseBindThirdPartyUidData>() {

					public void onSuccess(
							ResponseBindThirdPartyUidData bindResult) {
						GoogleGamesLogger.e("bind googlegames uid : "
								+ bindResult.getInputTPUid() + ", success");

						mBindCallback.onSuccess(mGoogleGamesLoginResult,
								bindResult);
					}

					public void onError(R2Error error) {
						// In switch mode the sign-out is skipped here: the wrapper either signs
						// out itself in its default branch or keeps the Google sign-in for the
						// switch dialog, whose cancel button and failed login sign out later.
						if (!isUsedForSwitch) {
							R2GGApi.doGoogleGamesSignOut(mAct);
						}

						// A non-numeric or null code falls back to -1; for example, "abc" gives
						// -1, while "1009" gives 1009 and can open the switch dialog.
						int code = -1;
						try {
							code = Integer.parseInt(error.getCode());
						} catch (NumberFormatException exception) {
							exception.printStackTrace();
						}
						String desc = error.getDesc();
						mBindCallback.onError(new R2GoogleGamesBindError(code,
								desc));
					}

					public void onCancel() {
						R2GGApi.doGoogleGamesSignOut(mAct);
						mBindCallback.onCancel();
					}
				});
		bind.executeAsync();
	}

	private void showAccountSwitchDialog(int resId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setMessage(resId);

		// The dialog is not cancelable, so the flow only ends through one of the two buttons, and
		// each of them reports an outcome.
		builder.setCancelable(false);

		builder.setPositiveButton(
				getStringId(mCtx, "r2_as_dialog_confirm"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GoogleGamesLogger
								.e("user switches or creates the another r2Uid");

						// 使用Google Games的playerId登录
						R2Login r2Login = new R2Login(mCtx, null);
						r2Login.initThirdPartyUidLoginData(
								mGoogleGamesLoginResult.getPlayerId(),
								"3");
						r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());

						doRequest(r2Login);
					}
				});

		builder.setNegativeButton(
				getStringId(mCtx, "r2_as_dialog_cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GoogleGamesLogger
								.e("user cancels to switch or create the another r2Uid");

						R2GGApi.doGoogleGamesSignOut(mAct);
						mBindAndSwitchCallback
								.onError(new R2GoogleGamesBindError(
										-2003,
										"user cancels to switch or create the another r2Uid"));
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void doRequest(final R2Login r2Login) {
		// executeSync blocks, so it runs on a new thread, and the result is posted back to the
		// main looper so that handleResponse and the caller's callbacks run on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 同步的方式获取数据源
				ResponseLoginData tempResponseLoginData = null;
				if (r2Login != null) {
					tempResponseLoginData = (ResponseLoginData) r2Login
							.executeSync();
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
	 * 处理切换账号的登录结果
	 * 
	 * @param responseLoginData
	 */
	private void handleResponse(ResponseLoginData responseLoginData) {
		R2GoogleGamesBindError r2GoogleGamesBindError = new R2GoogleGamesBindError();
		// A null response is reported as code 404 with the description "network problems".
		if (responseLoginData == null) {
			GoogleGamesLogger.e("Login Failed [network problems]");
			r2GoogleGamesBindError.setCode(404);
			r2GoogleGamesBindError.setDescription("network problems");

			R2GGApi.doGoogleGamesSignOut(mAct);
			mBindAndSwitchCallback.onError(r2GoogleGamesBindError);
		} else {
			GoogleGamesLogger.d("switch Succeeded - "
					+ responseLoginData.toString());

			String code = responseLoginData.getCode();
			String msg = responseLoginData.getMsg();

			// A null code or message becomes an empty string; an empty code then fails the "0"
			// test and parses to -1 below.
			code = (code == null) ? "" : code;
			msg = (msg == null) ? "" : msg;

			// ONLY when code == "0", we define the login is successful
			if ("0".equals(code)) {
				try {
					// 日志
					{
						GoogleGamesLogger.d("r2 uid = "
								+ responseLoginData.getR2Uid());
						GoogleGamesLogger.d("fb uid = "
								+ responseLoginData.getFBUid());
						GoogleGamesLogger.d("gp uid = "
								+ responseLoginData.getGPUid());
						GoogleGamesLogger.d("r2 username = "
								+ responseLoginData.getR2UserName());
						GoogleGamesLogger.d("r2 email account = "
								+ responseLoginData.getR2EmailAccount());
					}

					// 保存TOKEN信息到本地
					{
						// The token is stored only when it is non-empty, so a success without a
						// token leaves the stored token as it was.
						if (R2Checker.isStringNotNullAndEmpty(responseLoginData
								.getToken())) {
							GoogleGamesLogger
									.d("Login Successfully, get the valid token and save or update it now");

							R2LoginTokenUtil.saveOrUpdateLoginToken(mCtx,
									responseLoginData.getToken());
						}
					}

					if(isNewR2Uid) {
						// 切换到新账号 成功
						mBindAndSwitchCallback.onSwitchNewAccountSuccess(
								mGoogleGamesLoginResult, responseLoginData);
					} else {
						// 切换到老账号 成功
						mBindAndSwitchCallback.onSwitchOldAccountSuccess(
								mGoogleGamesLoginResult, responseLoginData);
					}

				} catch (Exception e) {
					// An exception from logging, token saving or the caller's success callback
					// signs the player out and becomes error -2004, so a throwing success handler
					// also triggers onError.
					e.printStackTrace();

					R2GGApi.doGoogleGamesSignOut(mAct);
					mBindAndSwitchCallback
							.onError(new R2GoogleGamesBindError(
									-2004,
									"handle response exception, " + e.toString()));
				}
			} else {
				// A non-zero code is passed on as the error code; for example, "12" gives 12 and
				// "" gives -1.
				int errorCode = -1;
				try {
					errorCode = Integer.parseInt(code);
				} catch (NumberFormatException exception) {
					exception.printStackTrace();
				}

				r2GoogleGamesBindError.setCode(errorCode);
				r2GoogleGamesBindError.setDescription(msg);

				R2GGApi.doGoogleGamesSignOut(mAct);
				mBindAndSwitchCallback.onError(r2GoogleGamesBindError);
			}
		}
	}

	private void handle1008Error() {
		GoogleGamesLogger.e("handle1008Error called");

		showAccountSwitchDialog(getStringId(mCtx,
				"r2_as_dialog_create_account_hint"));
	}

	private void handle1009Error() {
		GoogleGamesLogger.e("handle1009Error called");

		showAccountSwitchDialog(getStringId(mCtx,
				"r2_as_dialog_switch_account_hint"));
	}

	private void handle1010Error() {
		GoogleGamesLogger.e("handle1010Error called");

		showAccountSwitchDialog(getStringId(mCtx,
				"r2_as_dialog_switch_account_hint"));
	}

	/**
	 * Resolves a string resource by name in the app's own package; getIdentifier returns 0 when no
	 * such name exists.
	 */
	private int getStringId(Context context, String params) {
		return context.getResources().getIdentifier(params, "string",
				context.getPackageName());
	}
}
