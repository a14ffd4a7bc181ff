/*
 * Runs the SDK login that follows a third-party sign-in and reports one result to the caller's
 * callback. doLogin creates a Handler on the calling thread and then calls the subclass's
 * doThirdPartyLogin, which must report back through onThirdPartyLoginFinished. That method picks a
 * saved token, an old temp account, the third-party uid or a new temp id, builds an R2Login and
 * runs it on an R2SdkAsyncTask. handleResponse routes the server code to success, an error, a
 * rebuild for code 1001 or an account-choice dialog. The shared isCancelled flag, set when the
 * progress dialog is cancelled, stops every later step, and all results are posted through the
 * Handler.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.R2OldTempAccountHelper;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.r2login.dialogs.LoginChoiceDialog;
import com.evrania.sdk.facebook.widget.R2LoadingView;

import java.io.File;

public abstract class R2LoginWithThirdPartyUidBindedHelper {
	/**
	 * Set by the progress dialog's cancel listener and checked by each login step and quit method,
	 * so nothing more runs after cancellation; showSystemDefaultProgressDialog clears it for each
	 * new dialog.
	 */
	private volatile boolean isCancelled = false;
	/**
	 * Tells the cancel listener whether a cancel is the user backing out (report onCancel) or a
	 * programmatic close; the quit methods set it false before closing the dialog so the caller
	 * gets only one result.
	 */
	private volatile boolean cancelledWithQuit = true;
	private R2LoadingView dialog = null;
	private boolean isProgressDialogUsed = true;
	public Activity mainActivity = null;
	private Handler handler = null;
	/**
	 * Sent to the server with the uid; "2" picks the alternate hint strings, and "3" makes the
	 * dialog's cancel path sign out of Google Games.
	 */
	private String requestThridPartyUidType = "";
	public R2Callback<ResponseLoginData> loginCallback = null;
	/**
	 * One instance is reused for every error; it is filled in just before quitOnError.
	 */
	R2Error r2Error =null;
	// save the login uid temporarily when doing token login
	public String thirdPartyUid = "";
	// for first login and token login
	public String r2LoginToken = "";
	// for old temp account login
	public String oldTempAccount = "";
	private R2Login r2Login = null;
	/**
	 * To judge calling token login or old temp account login.
	 * If true, calling token login, else calling old temp account login.
	 */
	private boolean isDoingTokenLogin = false;
	/**
	 * At most one request is in flight; doRequest cancels the previous task before starting
	 * another.
	 */
	R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
	private ResponseLoginData responseLoginData = null; 
	
	/**
	 * At most one choice dialog is open; showAccountSwitchDialog cancels any earlier one.
	 */
	LoginChoiceDialog adDialog = null;

	public boolean isProgressDialogUsed() {
		return isProgressDialogUsed;
	}

	public void setProgressDialogUsed(boolean isProgressDialogUsed) {
		this.isProgressDialogUsed = isProgressDialogUsed;
	}

	/**
	 * Does nothing when the activity is missing or finishing, or when progress dialogs are turned
	 * off; in that case isCancelled is not reset here.
	 */
	private void showSystemDefaultProgressDialog() {
		if (null != mainActivity) {
			if (!mainActivity.isFinishing() && isProgressDialogUsed) {
				if (null != dialog) {
					cancelledWithQuit = false;
					dialog.cancel();
					dialog = null;
				}
				dialog = new R2LoadingView(mainActivity);
				// A user cancel both stops the flow through isCancelled and, unless a quit method
				// cleared cancelledWithQuit, reports onCancel.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancelled = true;
						R2Logger.e("progressDialog is cancelled,now isCancelled = true");
						if (cancelledWithQuit) {
							// Posted so the callback runs on the Handler's thread, the same as
							// every other result.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									loginCallback.onCancel();
								}
							});
						}
					}
				});
				isCancelled = false;
				cancelledWithQuit = true;
				dialog.show();
			}
		}
	}

	/**
	 * Cancelling fires the listener above, so every caller clears cancelledWithQuit first to avoid
	 * a second callback.
	 */
	private void cancelSystemDefaultProgressDialog() {
		if (isProgressDialogUsed && null != dialog) {
			dialog.cancel();
		}
	}

	public R2LoginWithThirdPartyUidBindedHelper(Activity mainActivity,
			String requestThridPartyUidType,
			R2Callback<ResponseLoginData> loginCallback) {
		this.mainActivity = mainActivity;
		this.requestThridPartyUidType = requestThridPartyUidType;
		this.loginCallback = loginCallback;
		// Created once here, because the quit methods read r2Error rather than taking it as an
		// argument.
		r2Error = new R2Error();
	}

	/**
	 * Returns with no callback at all when the activity or callback is null.
	 */
	public void doLogin() {
		R2Logger.i("R2LoginWithThirdPartyUidHelper - doLogin() is called in the thread = " + Thread.currentThread().getId());
		if (null == mainActivity) {
			return;
		}
		if (null == loginCallback) {
			return;
		}

		try {
			R2Logger.i("R2LoginWithThirdPartyUidHelper - Handler is created in the thread = " + Thread.currentThread().getId());
			// new Handler() throws on a thread without a Looper; that case is caught and reported
			// as error -1001.
			handler = new Handler();
		} catch (Exception e) {
			e.printStackTrace();
			handler = null;
		}
		if (null == handler) {
			r2Error.setCode("-1001");
			r2Error.setDesc("hanlder should be created in the ui thread");
			// no handler to post through, so report the error directly
			loginCallback.onError(r2Error);
		} else {
			doThirdPartyLogin();
		}
	}

	/**
	 * The subclass performs its own sign-in and must then call onThirdPartyLoginFinished, passing
	 * an empty or null uid if the sign-in failed.
	 */
	public abstract void doThirdPartyLogin(); 

	/**
	 * Chooses the login by priority: saved token, then old temp account, then uid, then a new temp
	 * id. For example, with no token, oldTempAccount "abc" and uid "u1", an old temp login is sent
	 * carrying both.
	 */
	public void onThirdPartyLoginFinished(String tp_uid) {
		showSystemDefaultProgressDialog();

		thirdPartyUid = tp_uid;
		// get the saved token when using the uid to do login
		try {
			// A failed read counts as no token, so the next choice is tried.
			r2LoginToken = R2LoginTokenUtil.getLoginToken(mainActivity
					.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			r2LoginToken = "";
		}

		try {
			oldTempAccount = R2OldTempAccountHelper
					.getOldTempAccount(mainActivity.getBaseContext());
		} catch (Exception e) {
			e.printStackTrace();
			oldTempAccount = "";
		}
		if(R2Checker.isStringNotNullAndEmpty(thirdPartyUid)){
			R2Logger.i("onThirdPartyLoginFinished is called with thirdPartyUid="
					+ thirdPartyUid);
		}else{
			R2Logger.i("onThirdPartyLoginFinished is called with thirdPartyUid=null");
		}
		
		if(R2Checker.isStringNotNullAndEmpty(r2LoginToken)){
		// The token itself is kept out of the logs.
		R2Logger.i("onThirdPartyLoginFinished is called with r2LoginToken=***");
		}else{
			R2Logger.i("onThirdPartyLoginFinished is called with r2LoginToken=null");
		}
		
		if(R2Checker.isStringNotNullAndEmpty(oldTempAccount)){
		R2Logger.i("onThirdPartyLoginFinished is called with oldTempAccount="
				+ oldTempAccount);
		}else{
			R2Logger.i("onThirdPartyLoginFinished is called with oldTempAccount=null");
		}
		if (R2Checker.isStringNotNullAndEmpty(r2LoginToken)) {
			doTokenLogin();
		} else if (R2Checker.isStringNotNullAndEmpty(oldTempAccount)) {
			doOldTempAccountLogin();
		} else if (R2Checker.isStringNotNullAndEmpty(thirdPartyUid)) {
			doThirdPartyUidLogin();
		} else {
			R2Logger.e("tp login cancel or failed , and login token not exists, so doNewTempLogin and save token");
			doNewTempLogin();
		}
	}

	/**
	 * The uid and its type are sent only when a uid exists. isDoingTokenLogin makes the choice
	 * dialog's cancel path return to this method.
	 */
	private void doTokenLogin() {
		if (!isCancelled) {
			R2Logger.i("doTokenLogin() is called");
			r2Login = new R2Login(mainActivity.getApplicationContext(), null);
			if(R2Checker.isStringNotNullAndEmpty(thirdPartyUid)){
				r2Login.initTokenLoginData(r2LoginToken, thirdPartyUid,
						requestThridPartyUidType);
			}else{
				r2Login.initTokenLoginData(r2LoginToken, "",
						"");
			}

			r2Login.setRequestUrl(getNewLoginRequestURL());
			isDoingTokenLogin = true;
			doRequest();
		}
	}

	/**
	 * Reached from onThirdPartyLoginFinished and from the choice dialog's confirm button.
	 */
	private void doThirdPartyUidLogin() {
		if (!isCancelled) {
			R2Logger.i("doThirdPartyUidLogin() is called");
			r2Login = new R2Login(mainActivity.getApplicationContext(), null);
			r2Login.initThirdPartyUidLoginData(thirdPartyUid,
					requestThridPartyUidType);
			r2Login.setRequestUrl(getNewLoginRequestURL());
			isDoingTokenLogin = false;
			doRequest();
		}
	}

	@SuppressWarnings("unused")
	private void doNewTempAccountLogin() {
		if (!isCancelled) {
			R2Logger.i("doNewTempAccountLogin() is called");
			r2Login = new R2Login(mainActivity.getApplicationContext(), null);
			r2Login.initNewTempLoginData();
			r2Login.setRequestUrl(getNewLoginRequestURL());
			isDoingTokenLogin = false;
			doRequest();
		}
	}

	/**
	 * When no old temp account exists (possible from the dialog's cancel path), the flow ends with
	 * onCancel.
	 */
	private void doOldTempAccountLogin() {
		if (!isCancelled) {
			R2Logger.i("doOldTempAccountLogin() is called");
			if (R2Checker.isStringNullOrEmpty(oldTempAccount)) {
				quitOnCancel();
			} else {
				r2Login = new R2Login(mainActivity.getApplicationContext(),
						null);
				if(R2Checker.isStringNotNullAndEmpty(thirdPartyUid)){
					r2Login.initOldTempLoginData(oldTempAccount, thirdPartyUid,
							requestThridPartyUidType);
				}else{
					r2Login.initOldTempLoginData(oldTempAccount, "",
							"");
				}
				// Old temp accounts use a different endpoint from all the other logins.
				r2Login.setRequestUrl(getOldLoginRequestURL());
				isDoingTokenLogin = false;
				doRequest();
			}
		}
	}

	private void doNewTempLogin() {
		R2Logger.d("doNewTempLogin() called");
		if (!isCancelled) {
			R2Logger.i("doNewTempLogin() is called");
			r2Login = new R2Login(mainActivity.getApplicationContext(), null);
			// The stored or new temp id is sent as a third-party uid with the fixed type "5".
			r2Login.initThirdPartyUidLoginData(getTempLoginId(),
					"5");
			r2Login.setRequestUrl(getNewLoginRequestURL());
			isDoingTokenLogin = false;
			doRequest();
		}
	}

	/**
	 * Reuses the stored id and makes a UUID only when none is stored; it is saved each time, so
	 * later runs send the same id.
	 */
	private String getTempLoginId() {
		String tempLoginId = R2NewTempLoginUtil
				.getTempLoginId(mainActivity.getApplicationContext());
		if (TextUtils.isEmpty(tempLoginId)) {
			tempLoginId = generateTempLoginId();
		}
		R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(),
				tempLoginId);
		R2Logger.e("tempLoginId = " + tempLoginId);
		return tempLoginId;
	}

	private String generateTempLoginId() {
		return UUIDFactory.generateUUID();
	}

	private String getNewLoginRequestURL() {
		return R2RequestURL.LOGIN.getUrl();
	}

	private String getOldLoginRequestURL() {
		return R2RequestURL.OLD_ACCOUNT_LOGIN.getUrl();
	}

	/**
	 * Cancels any earlier task first, so only the latest request's result reaches handleResponse.
	 */
	private void doRequest() {
		if (null != loginWithR2SdkAsyncTask) {
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask = null;
		}
		if (!isCancelled) {
			loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
				
				@Override
				public Activity getOwnerActivity() {
					return mainActivity;
				}
				
				@Override
				protected ResponseLoginData doInBackground() {
					// A missing R2Login yields null, which handleResponse reports as a network
					// error.
					return (null != r2Login) ? (ResponseLoginData) r2Login.executeSync() : null;
				}
				
				@Override
				protected void onPostExecute(ResponseLoginData responseLoginData) {
					handleResponse(responseLoginData);
				}
				
				@Override
				protected void onCancelled() {
				}
			};
			loginWithR2SdkAsyncTask.execute();
		}
	}

	/**
	 * Ignored once cancelled. A null response becomes error -404; a null code becomes "" and falls
	 * to the generic error branch.
	 */
	private void handleResponse(ResponseLoginData loginData) {
		if (!isCancelled) {
			responseLoginData = loginData;
			if (null == responseLoginData) {
				R2Logger.e("Login Failed [network problems]");
				r2Error.setCode("-404");
				r2Error.setDesc("network problems");
				quitOnError();
				return;
			}

			R2Logger.e("Login Succeeded - " + responseLoginData.toString());
			String code = responseLoginData.getCode();
			String msg = responseLoginData.getMsg();

			code = (code == null) ? "" : code;
			msg = (msg == null) ? "" : msg;

			if("0".equals(code))
				{
				try {
					
					R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
					R2Logger.i("login token = ***");
					R2Logger.i("fb uid = " + responseLoginData.getFBUid());
					R2Logger.i("gp uid = " + responseLoginData.getGPUid());
					R2Logger.i("bound r2 account = " + responseLoginData.getBoundR2Account());
					R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
					R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());
					R2Logger.i("Login Successfully,get the valid token and save or update it now");
					// The saved token makes the next onThirdPartyLoginFinished take the token
					// path; if saving throws, the caller gets onCancel instead of onSuccess.
					R2LoginTokenUtil.saveOrUpdateLoginToken(
							mainActivity.getApplicationContext(),
							responseLoginData.getToken());
					
					quitOnSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					quitOnCancel();
				}
			}else if("1008".equals(code)){
				handle1008Error();
			}
			else if("1009".equals(code)){
				handle1009Error();
			}
			else if("1010".equals(code)){
				handle1010Error();
			}
			else if("1001".equals(code)){
				handle1001Error();
			}
			else{
				r2Error.setCode(code);
				r2Error.setDesc(msg);
				quitOnError();
			}
		}
	}

	/**
	 * Deletes the files at the old and new token paths from R2Constants, plus their copies in the
	 * app files directory, then starts a new temp login through R2SDK and forwards its result.
	 */
	private void handle1001Error() {
		R2Logger.e("handle1001Error called");
		// Runs only when no third-party uid is present. With a uid set, code 1001 is reported
		// through onError.
		if(TextUtils.isEmpty(thirdPartyUid)){
			//delete the local token files and create a new temp account
			String appFilePath =  mainActivity.getApplicationContext().getFilesDir().getAbsolutePath();
			String tokenSaveSDCardPath = R2Constants.getTokenSavePath(mainActivity.getApplicationContext());
			String tokenSaveAppFilePath = appFilePath + File.separator + R2Constants.getTokenSaveName();
			R2Logger.e("tokenSaveSDCardPath = " + tokenSaveSDCardPath);
			R2Logger.e("tokenSaveAppFilePath = " + tokenSaveAppFilePath);
			deleteTokenFile(tokenSaveSDCardPath);
			deleteTokenFile(tokenSaveAppFilePath);
			String newTokenSaveSDCardPath = R2Constants.getNewTokenSavePath(mainActivity.getApplicationContext());
			String newTokenSaveAppFilePath = appFilePath + File.separator + R2Constants.getNewTokenSaveName();
			R2Logger.e("newTokenSaveSDCardPath = " + newTokenSaveSDCardPath);
			R2Logger.e("newTokenSaveAppFilePath = " + newTokenSaveAppFilePath);
			deleteTokenFile(newTokenSaveSDCardPath);
			deleteTokenFile(newTokenSaveAppFilePath);
			R2SDK.getInstance(mainActivity.getApplicationContext()).loginWithNewTemp(mainActivity, new R2Callback<ResponseLoginData>() {
				@Override
				public void onSuccess(ResponseLoginData result) {
					responseLoginData = result;
					quitOnSuccess();
				}

				@Override
				public void onError(R2Error error) {
					r2Error = error;
					quitOnError();
				}

				@Override
				public void onCancel() {
					quitOnCancel();
				}
			});
		} else {
			// Uses the server message from the last response, or "" if there is none.
			String msg = (null != responseLoginData) ? responseLoginData.getMsg() : null;
			r2Error.setCode("1001");
			r2Error.setDesc(msg == null ? "" : msg);
			quitOnError();
		}
	}

	/**
	 * delete the token file
	 * @param path the path of token file
	 */
	private void deleteTokenFile(String path){
		if(!TextUtils.isEmpty(path)){
			try{
				File file = new File(path);
				if(file.exists()){
					boolean isDeleted = file.delete();
					R2Logger.e("delete token file, path = " + path + "----- result :" + isDeleted);
				}
			}catch (Exception e){
				R2Logger.e("deleteTokenFile called()");
				e.printStackTrace();
			}
		}
	}

	private void handle1008Error() {
		if (!isCancelled) {
			showAccountSwitchDialog(getCreateNewAccountHintId());
		}
	}

	private void handle1009Error() {
		if (!isCancelled) {
			showAccountSwitchDialog(getSwitchToAnotherAccountHintId());
		}
	}

	private void handle1010Error() {
		if (!isCancelled) {
			showAccountSwitchDialog(getSwitchToAnotherAccountHintId());
		}	
	}

	/**
	 * Type "2" selects the alternate resource name; the id is looked up by name at runtime.
	 */
	private int getSwitchToAnotherAccountHintId() {
		return "2"
				.equals(requestThridPartyUidType) ? getStringId(
				mainActivity.getBaseContext(),
				"r2_as_dialog_switch_fb_account_hint") : getStringId(
				mainActivity.getBaseContext(),
				"r2_as_dialog_switch_account_hint");

	}

	private int getCreateNewAccountHintId() {
		return "2"
				.equals(requestThridPartyUidType) ? getStringId(
				mainActivity.getBaseContext(),
				"r2_as_dialog_create_fb_account_hint") : getStringId(
				mainActivity.getBaseContext(),
				"r2_as_dialog_create_account_hint");
	}

	/**
	 * Resolves a string resource by name in the app package; getIdentifier returns 0 when no such
	 * name exists.
	 */
	private int getStringId(Context context, String params) {
		return context.getResources().getIdentifier(params, "string",
				context.getPackageName());
	}

	/** Lets the user keep the third-party account or go back to the previous login. **/
	private void showAccountSwitchDialog(int messageId) {
		if (!isCancelled) {
			if (null != adDialog) {
				adDialog.cancel();
				adDialog = null;
			}
			String message = mainActivity.getApplicationContext().getResources().getString(messageId);
			adDialog = new LoginChoiceDialog(mainActivity, new String[] { message });
			// Confirm retries with the third-party uid alone. Cancel clears the uid, signs out
			// when the type is "3", then repeats the token or old temp login that was attempted,
			// now without the uid.
			adDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
				@Override
				public void onConfirm() {
					if (null != adDialog) {
						adDialog.cancel();
						adDialog = null;
					}
					R2Logger.i("the current google account will be used to do the login");
					doThirdPartyUidLogin();
				}

				@Override
				public void onCancel() {
					if (null != adDialog) {
						adDialog.cancel();
						adDialog = null;
					}
					thirdPartyUid = "";
					if (requestThridPartyUidType
							.equals("3")) {
						R2GoogleGamesApi.doGoogleGamesSignOut(mainActivity);
					}
					if (isDoingTokenLogin) {
						R2Logger.i("the current token will be used to do the login");
						doTokenLogin();
					} else {
						R2Logger.i("the current old temp account will be used to do the login");
						doOldTempAccountLogin();
					}
				}
			});
			adDialog.show();
		}
	}

	/**
	 * Posted through the Handler. Each quit method clears cancelledWithQuit before closing the
	 * dialog, so the listener marks isCancelled without sending another onCancel.
	 */
	private void quitOnSuccess() {
		if (!isCancelled) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					cancelledWithQuit = false;
					cancelSystemDefaultProgressDialog();
					loginCallback.onSuccess(responseLoginData);
				}
			});
		}
	}

	/**
	 * Reports whatever r2Error holds when the runnable runs.
	 */
	private void quitOnError() {
		if (!isCancelled) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					cancelledWithQuit = false;
					cancelSystemDefaultProgressDialog();
					loginCallback.onError(r2Error);
				}
			});
		}
	}

	/**
	 * Ends the flow with onCancel, for example when there is no old temp account or the token
	 * cannot be saved.
	 */
	private void quitOnCancel() {
		if (!isCancelled) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					cancelledWithQuit = false;
					cancelSystemDefaultProgressDialog();
					loginCallback.onCancel();
				}
			});
		}
	}
}
