/*
 * Links a Facebook uid to the account uid that is already logged in. When the server refuses the
 * link with one of three codes, it offers to log in with the Facebook account instead. doConnect
 * shows a progress dialog and starts an asynchronous bind, and mBindCallback either reports the
 * outcome or opens a confirm dialog whose positive button runs a login through doRequest and
 * handleResponse. The progress dialog's cancel listener and these steps share two flags:
 * isCancelled stops later steps after the user cancels, and cancelledWithQuit decides whether a
 * cancel reaches the caller as onCancel.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * 这是登录成功后的一个特殊功能，利用它，可以为非facebook登录方式玩家绑定facebook账号，这样玩家可以依靠Facebook账号进入游戏
 * 注意：使用该类时，必须保证已经登录成功，且有明确的R2Uid
 *
 */
public class R2ConnectFacebook
{
    private Activity mAct;
    private Context mCtx;
    private String mR2Uid;
    private String mFbUid;
    private R2ConnectFbCallback mCallback;
    /**
     * Set to true by the progress dialog's cancel listener and reset to false each time a new
     * progress dialog is shown; the error handlers, doRequest and handleResponse check it and stop
     * when it is true.
     */
    private volatile boolean isCancelled = false;
    /**
     * Read by the cancel listener: only while it is true is a cancel of the progress dialog passed
     * on as mCallback.onCancel. Each place that cancels the dialog from code clears it first,
     * marking that cancel as internal rather than a user quit.
     */
    private volatile boolean cancelledWithQuit = true;
    private ProgressDialog dialog = null;
    /**
     * Defaults to true; both showing and cancelling check it, so set it before calling doConnect.
     */
    private boolean isProgressDialogUsed = true;

    public R2ConnectFacebook(Activity act, String r2Uid, String fbUid, R2ConnectFbCallback callback)
    {
        mAct = act;
        // The application context is used for resource lookups and for the bind and login
        // requests, while the dialogs are built on mAct itself.
        mCtx = mAct.getApplicationContext();
        mR2Uid = r2Uid;
        mFbUid = fbUid;
        mCallback = callback;
    }

    public boolean isProgressDialogUsed()
    {
        return isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean isProgressDialogUsed)
    {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    private void showSystemDefaultProgressDialog()
    {
        // When the dialog is disabled, no listener exists, so isCancelled is never set and no
        // onCancel comes from a dialog.
        if (isProgressDialogUsed)
        {
            // A dialog left over from an earlier step is cancelled with cancelledWithQuit cleared
            // first, so that cancel is marked as internal.
            if (dialog != null)
            {
                cancelledWithQuit = false;
                dialog.cancel();
                dialog = null;
            }

            dialog = new ProgressDialog(mAct);
            // Touches outside do not cancel it; the back key still can, and that is how the user
            // aborts the flow.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    isCancelled = true;
                    R2Logger.e("progressDialog is cancelled,now isCancelled = true");

                    if (cancelledWithQuit)
                    {
                        mCallback.onCancel();
                    }
                }
            });

            // A fresh dialog starts a fresh step: isCancelled is cleared so that the later checks
            // let the flow continue, and cancelledWithQuit is set so that a user cancel reaches
            // the caller.
            isCancelled = false;

            cancelledWithQuit = true;
            dialog.show();
        }
    }

    /**
     * The dialog reference is kept after cancelling, and the next show replaces it; callers clear
     * cancelledWithQuit before calling this.
     */
    private void cancelSystemDefaultProgressDialog()
    {
        if (isProgressDialogUsed)
        {
            if (dialog != null)
            {
                dialog.cancel();
            }
        }
    }
    
    /**
     * Results arrive only through mCallback: onBindSuccess, onError or onCancel from the bind, and
     * onSwitchSuccess, onError or onCancel after the switch dialog.
     */
    public void doConnect()
    {
        // 1、显示窗口
        showSystemDefaultProgressDialog();

        // 2、绑定 R2Uid 与 FacebookUid
        R2ThirdPartyUidBind bind = new R2ThirdPartyUidBind(mCtx, mR2Uid, mFbUid, "2", mBindCallback);
        // The bind runs asynchronously, so doConnect returns at once and mBindCallback continues
        // the flow.
        bind.executeAsync();
    }

    /**
     * Each branch notifies mCallback first, then clears cancelledWithQuit and cancels the progress
     * dialog, so the dialog's own cancel is not counted as a user quit.
     */
    private R2Callback<ResponseBindThirdPartyUidData> mBindCallback = new R2Callback<ResponseBindThirdPartyUidData>()
    {
        @Override
        public void onSuccess(ResponseBindThirdPartyUidData result)
        {
            R2Logger.e("bind r2Uid and fbUid success, so bind Facebook success with current r2Uid");
            mCallback.onBindSuccess(result);
            cancelledWithQuit = false;
            cancelSystemDefaultProgressDialog();
        }

        @Override
        public void onCancel()
        {
        	R2Logger.e("bind r2Uid and fbUid cancel");
            mCallback.onCancel();
            cancelledWithQuit = false;
            cancelSystemDefaultProgressDialog();
        }

        @Override
        public void onError(R2Error error)
        {
            R2Logger.e("bind r2Uid and fbUid error");

            // Codes 1008, 1009 and 1010 are not passed on as errors; each one opens the switch
            // dialog unless the user already cancelled. Any other code, or a null error, goes to
            // mCallback.onError unchanged.
            if (error != null)
            {
                String code = error.getCode();

                if ("1008".equals(code))
                {
                    handle1008Error();
                }
                else if ("1009".equals(code))
                {
                    handle1009Error();
                }
                else if ("1010".equals(code))
                {
                    handle1010Error();
                }
                else
                {
                    mCallback.onError(error);
                }
            }
            else
            {
                mCallback.onError(error);
            }

            // now error occurs,so here no onCancel();
            cancelledWithQuit = false;
            cancelSystemDefaultProgressDialog();
        }

    };

    private void handle1010Error()
    {
        // This check runs before onError cancels the progress dialog, so it only reflects a cancel
        // the user made while the bind was running.
        if (isCancelled)
        {
            return;
        }
        
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_fb_account_hint"));
    }

    /**
     * Behaves exactly like handle1010Error, with the same hint text.
     */
    private void handle1009Error()
    {
        if (isCancelled)
        {
            return;
        }
        
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_fb_account_hint"));
    }

    // 1008:提示用户,fb账号还未有创建R2账号,登陆成功会创建R2账号，是否确定建立新R2帐号与该帐号绑定
    private void handle1008Error()
    {
        if (isCancelled)
        {
            return;
        }
        
        // Only the hint text differs from the 1009 and 1010 cases; confirming runs the same login.
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_create_fb_account_hint"));
    }

    // 以Facebook账号登陆,登陆后由服务器主动进行绑定的逻辑
    private void showAccountSwitchDialog(int resId)
    {
    	// setCancelable(false) also blocks the back key, so the user must pick one of the two
    	// buttons.
    	AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        // 设置文字
        builder.setMessage(resId);
        // 禁止点击外部取消窗口
        builder.setCancelable(false);

        builder.setPositiveButton(getStringId(mCtx, "r2_as_dialog_confirm"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 4、用该Facebook帐号登陆
            	R2Logger.e("user switches or creates the another r2Uid");
                // 调取登录接口
                R2Login r2Login = new R2Login(mCtx, null);
                // The login uses the Facebook uid with the same type string "2" as the bind. No
                // callback is given to R2Login, because its result is taken from executeSync
                // inside doRequest.
                r2Login.initThirdPartyUidLoginData(mFbUid, "2");
                r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());

                // Showing a new progress dialog resets isCancelled, which the bind dialog's
                // listener may have set when onError cancelled it. Because of this, doRequest's
                // check passes unless the user cancels again.
                showSystemDefaultProgressDialog();

                doRequest(r2Login);
            }
        });

        builder.setNegativeButton(getStringId(mCtx, "r2_as_dialog_cancel"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	R2Logger.e("user cancels to switch or create the another r2Uid, so connecting with facebook is considered to be a cancel operation");
            	// Declining the switch counts as a cancel of the whole connect.
            	mCallback.onCancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    /**
     * Holds the running login task, so that a new request first cancels and drops any earlier one.
     */
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
    private void doRequest(final R2Login r2Login)
    {
    	if (loginWithR2SdkAsyncTask != null)
		{
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask = null;
		}
    	
    	// While isCancelled is set, no login task is started.
    	if(!isCancelled)
    	{
    		loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>()
    		{
    			@Override
    			public Activity getOwnerActivity()
    			{
    				return mAct;
    			}
    			
    			@Override
    			protected ResponseLoginData doInBackground()
    			{
    				// A null r2Login yields a null response, which handleResponse reports as a
    				// network error.
    				return (r2Login != null) ?
    						(ResponseLoginData)r2Login.executeSync() : null;
    			}
    			
    			@Override
    			protected void onCancelled()
    			{
    				
    			}

                @Override
                protected void onPostExecute(ResponseLoginData responseLoginData)
                {
                    // The progress dialog is closed as an internal cancel before the response is
                    // handled, so the caller gets the login result and not an onCancel.
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    
                    handleResponse(responseLoginData);
                }
    		};
    		loginWithR2SdkAsyncTask.execute();
    	}
    }

    private void handleResponse(ResponseLoginData loginData)
    {
    	// Returns without giving any result when the user has cancelled.
    	if (isCancelled)
        {
            return;
        }
    	
        ResponseLoginData responseLoginData = loginData;
        R2Error error = new R2Error();

        // A null response becomes an error with code "-404" and the text "network problems".
        if (responseLoginData == null)
        {
            // 判空,同时返回错误(网络不可用)error
        	R2Logger.e("Login Failed [network problems]");
            error.setCode("-404");
            error.setDesc("network problems");
            mCallback.onError(error);
        }
        else
        {
        	R2Logger.e("Login Succeeded - " + responseLoginData.toString());
            String code = responseLoginData.getCode();
            String msg = responseLoginData.getMsg();
            // A null code or message becomes an empty string, so a missing code falls into the
            // error branch with code "".
            code = (code == null) ? "" : code;
            msg = (msg == null) ? "" : msg;

            if ("0".equals(code))
            {
                try
                {
                	R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                	R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                	R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                    R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                    R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());
                	
                    // 登陆成功后，保存登陆根据返回的token产生的登陆信息
                    if (R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken()))
                    {
                    	R2Logger.i("Login Successfully,get the valid token and save or update it now");
                        // A token is stored only when it is non-empty. The R2_FACEBOOK_TOKEN flag
                        // set here is read by R2LoginWithGoogleGames.doThirdPartyLogin to skip the
                        // Google Games prompt.
                        SharedPreferenceUtil.putBoolean(mAct.getApplicationContext(), "R2_FACEBOOK_TOKEN", true);

                        R2LoginTokenUtil.saveOrUpdateLoginToken(mAct, responseLoginData.getToken());
                    }
                    
                    // onSwitchSuccess is sent whether or not a token came back.
                    mCallback.onSwitchSuccess(responseLoginData);
                }
                catch (Exception e)
                {
                    // An exception anywhere in this block reaches the caller as onCancel, not as
                    // onError.
                    e.printStackTrace();
                    mCallback.onCancel();
                }
            }
            else
            {
                error.setCode(code);
                error.setDesc(msg);
                mCallback.onError(error);
            }
        }
    }

    private int getStringId(Context context, String params)
    {
        // getIdentifier looks up the string resource by name in the app's package and returns 0
        // when no such string exists.
        return context.getResources().getIdentifier(params, "string", context.getPackageName());
    }
}
