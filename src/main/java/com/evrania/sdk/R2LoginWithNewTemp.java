/*
 * Runs an anonymous login without a login screen. doLogin optionally shows a progress dialog, then
 * chooses a saved-token login or a temp-id login, and hands the request to an R2SdkAsyncTask. The
 * task's result goes through handleResponse to one of the three quit methods, which post the
 * matching callback to the main thread and close the dialog. The volatile isCancelled flag is set
 * when the dialog is cancelled and is read by both the UI thread and the task, so no result
 * callback fires after a user cancel.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

import java.io.File;

/**
 * 直接进入匿名登录，不显示登录界面
 *
 */
public class R2LoginWithNewTemp {
    //region 成员变量
    private String r2LoginToken;
    private R2Login r2Login;
    /**
     * Set true only by the dialog's cancel listener and reset when a new dialog is shown; checked
     * before a request starts and before a result is handled.
     */
    private volatile boolean isCancelled = false;
    /**
     * Read by the cancel listener: true means the cancel came from the user and onCancel is
     * reported, while false marks a cancel made by the code itself.
     */
    private volatile boolean cancelledWithQuit = true;
    private ProgressDialog dialog;
    private boolean isProgressDialogUsed = true;
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
    private ResponseLoginData responseLoginData = null;
    /** 第三方帐号的相关数据，用以向R2发送请求 */
    private String requestThridPartyUidType;
    /** 和Activity通信的Handler */
    private Handler handler;
    /** 本次登陆的错误信息 */
    private R2Error r2Error;
    /** 游戏内调用 */
    private boolean isLoginInGame;
    /** 是否保存登录Token */
    private boolean isSaveLoginToken;
    /** 回调接口 */
    public R2Callback<ResponseLoginData> loginCallback;
    public Activity mainActivity;

    //region 构造方法
    public R2LoginWithNewTemp(Activity act,boolean isSaveLoginToken,
            boolean isLoginInGame,
            R2Callback<ResponseLoginData> callback) {
        // The constructors chain down to the two-argument one, so handler, callback and r2Error
        // are set before the flags are.
        this(act, isSaveLoginToken, callback);
        this.isLoginInGame = isLoginInGame;
    }

    public R2LoginWithNewTemp(Activity act, boolean isSaveLoginToken, R2Callback<ResponseLoginData> callback) {
        this(act, callback);
        this.isSaveLoginToken = isSaveLoginToken;
    }

    public R2LoginWithNewTemp(Activity act, R2Callback<ResponseLoginData> callback) {
        this.mainActivity = act;
        this.loginCallback = callback;
        // Passed as the uid type argument to initThirdPartyUidLoginData in doTempLogin.
        this.requestThridPartyUidType = "5";
        // Bound to the activity's main looper, so callbacks posted from the background task run on
        // the UI thread.
        this.handler = new Handler(act.getMainLooper());
        this.r2Error = new R2Error();
    }

    //region 进度条相关
    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    /** 显示系统默认的进度条 */
    private void showSystemDefaultProgressDialog() {
        if (isProgressDialogUsed) {
            // An earlier dialog is cancelled with cancelledWithQuit cleared, because that is the
            // flag its listener reads to decide whether to report onCancel.
            if (dialog != null) {
                cancelledWithQuit = false;
                dialog.cancel();
                dialog = null;
            }
            dialog = new ProgressDialog(mainActivity);
            //设置点击dialog之外的位置不消失
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isCancelled = true;
                    R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                    if (cancelledWithQuit) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loginCallback.onCancel();
                            }
                        });
                    }
                }
            });
            // Both flags are reset before show, so each new login starts uncancelled and a later
            // user cancel is reported as onCancel.
            isCancelled = false;
            cancelledWithQuit = true;
            dialog.show();
        }
    }

    /** 取消系统默认的进度条 */
    private void cancelSystemDefaultProgressDialog() {
        if (isProgressDialogUsed) {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    //region 登录相关
    public void doLogin() {
        showSystemDefaultProgressDialog();
        // Only a cancel left over from an earlier run can still be set here, because showing a new
        // dialog resets the flag; with dialogs turned off, such a login stops without any
        // callback.
        if (isCancelled) {
            return;
        }
        r2Login = new R2Login(mainActivity.getApplicationContext(), null);
        // A login from inside the game first deletes the stored token and temp-id files, then
        // always takes the temp-login path and never uses a token.
        if (isLoginInGame) {
            //如果是游戏内调用，走临时登录流程；并且删除缓存的登录token和临时登录id
            deleteLoginToken();
            deleteTempLoginId();
            doTempLogin();
        } else {
            r2LoginToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());
            // Outside the game, a non-empty saved token is preferred; a missing or empty token
            // falls back to the temp login.
            if (!TextUtils.isEmpty(r2LoginToken)) {
                doTokenLogin();
            } else {
                doTempLogin();
            }
        }
    }

    private void doTempLogin() {
        // Reuses a stored id or creates a new UUID, and saves it back either way.
        String tempLoginId = getTempLoginId();

        R2Logger.e("doNewTempLogin() is called, tempLoginId = " + tempLoginId);

        r2Login.initThirdPartyUidLoginData(tempLoginId, requestThridPartyUidType);
        r2Login.setRequestUrl(getNewLoginRequestURL());
        doRequest();
    }

    private void doTokenLogin() {
        R2Logger.d("doTokenLogin is called");
        r2Login.initTokenLoginData(r2LoginToken, "", "");
        r2Login.setRequestUrl(getNewLoginRequestURL());
        doRequest();
    }

    private void doRequest() {
        // Any earlier task is cancelled and dropped first, so at most one login request is in
        // flight.
        if (loginWithR2SdkAsyncTask != null) {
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
                    // A null r2Login yields null, which handleResponse reports as the network
                    // error -404.
                    return r2Login != null ? r2Login.executeSync() : null;
                }

                @Override
                protected void onPostExecute(ResponseLoginData responseLoginData) {
                    handleResponse(responseLoginData);
                }

                // Left empty, so a task cancelled by doRequest produces no callback.
                @Override
                protected void onCancelled() {

                }
            };
            loginWithR2SdkAsyncTask.execute();
        }
    }

    private void handleResponse(ResponseLoginData loginData) {
        // After a user cancel the result is dropped, because the dialog listener has already
        // reported onCancel.
        if (isCancelled) {
            return;
        }

        responseLoginData = loginData;
        if (null == responseLoginData) {
            R2Logger.e("Login Failed [network problems]");
            r2Error.setCode("-404");
            r2Error.setDesc("network problems");
            quitOnError();
        } else {
            R2Logger.e("Login Succeeded - " + responseLoginData.toString());
            String code = responseLoginData.getCode();
            String msg = responseLoginData.getMsg();
            // Null code and msg become "", so a missing code fails the "0" check and is reported
            // as an error with code "".
            code = (null == code ? "" : code);
            msg = (null == msg ? "" : msg);

            // Only code "0" counts as success. Any other code, and its msg, is copied into r2Error
            // and sent to onError.
            if ("0".equals(code)) {
                //处理登录成功的逻辑:
                try {
                    R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                    R2Logger.i("login token received = " + !TextUtils.isEmpty(responseLoginData.getToken()));
                    R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                    R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                    R2Logger.i("bound r2 account = " + responseLoginData.getBoundR2Account());
                    R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                    R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());
                    // The token is persisted only when the constructor asked for it; otherwise the
                    // next doLogin finds no new token from this login.
                    if (isSaveLoginToken) {
                        R2Logger.i("Login Successfully,get the valid token and save or update it now");
                        R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
                    }
                    quitOnSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    quitOnCancel();
                }
            } else {
                //处理失败的逻辑:登录出错
                r2Error.setCode(code);
                r2Error.setDesc(msg);
                quitOnError();
            }
        }
    }

    private void quitOnSuccess() {
        // Each quit method skips its callback after a user cancel. On the main thread it clears
        // cancelledWithQuit before closing the dialog, so the listener does not also report
        // onCancel, and then exactly one result callback runs.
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
     * Same pattern as quitOnSuccess, reporting the r2Error filled in by handleResponse.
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
     * Same pattern, reached when handling a successful response throws.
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

    /**
     * Stores the id even when it was read back, so a newly generated UUID is kept for later temp
     * logins.
     */
    private String getTempLoginId() {
        String tempLoginId = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());
        if (TextUtils.isEmpty(tempLoginId)) {
            tempLoginId = generateTempLoginId();
        }
        R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), tempLoginId);
        return tempLoginId;
    }

    private void deleteLoginToken() {
        // The token may exist in two places, the external path given by R2Constants and the app
        // files dir with the constant file name, so both are removed.
        String appFilePath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath();
        // 登录Token在SD卡和应用目录下的存储路径
        String newTokenSaveSDCardPath = R2Constants.getNewTokenSavePath(mainActivity.getApplicationContext());
        String newTokenSaveAppFilePath = appFilePath + File.separator + R2Constants.getNewTokenSaveName();

        R2Logger.e("newTokenSaveSDCardPath = " + newTokenSaveSDCardPath);
        R2Logger.e("newTokenSaveAppFilePath = " + newTokenSaveAppFilePath);

        deleteFile(newTokenSaveSDCardPath);
        deleteFile(newTokenSaveAppFilePath);
    }

    /**
     * Removes the unencrypted temp-id copies in the same two kinds of location as the token files.
     */
    private void deleteTempLoginId() {
        String appFilePath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath();
        // 未加密存储的临时tempLoginId在SD卡和应用目录下的路径
        String tempLoginIdSDCardPath = R2Constants.getUnEncryptedNewTempLoginIdSavePath(mainActivity.getApplicationContext());
        String tempLoginIdAppFilePath = appFilePath + File.separator + R2Constants.getUnEncryptedNewTempLoginIdSaveName();

        R2Logger.e("tempLoginIdSDCardPath = " + tempLoginIdSDCardPath);
        R2Logger.e("tempLoginIdAppFilePath = " + tempLoginIdAppFilePath);

        deleteFile(tempLoginIdSDCardPath);
        deleteFile(tempLoginIdAppFilePath);
    }

    private void deleteFile(String path) {
        // An empty path or a missing file is skipped. A failed delete is only logged, and
        // exceptions are caught so one failure does not stop the next deletion.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    boolean isDelete = file.delete();
                    R2Logger.e("delete file, path = " + path + "----- result :" + isDelete);
                }
            } catch (Exception e) {
                R2Logger.e("deleteFile failed()");
                e.printStackTrace();
            }
        }
    }

    private String generateTempLoginId() {
        return UUIDFactory.generateUUID();
    }

    private String getNewLoginRequestURL() {
        return R2RequestURL.LOGIN.getUrl();
    }
}
