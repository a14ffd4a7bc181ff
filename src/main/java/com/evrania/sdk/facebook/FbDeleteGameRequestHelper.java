/*
 * Deletes one Facebook game request through the Graph API and reports the outcome to a
 * caller-supplied callback. deleteGameRequests resolves the request id, and delete sends the
 * DELETE on a new thread, retrying once on an empty reply. handleResult then fills the shared
 * deleteResult and posts a message to handler, which calls the callback on the thread that built
 * the helper.
 */
package com.evrania.sdk.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.HttpMethod;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.utils.FbGraphRequestUtil;
import com.evrania.sdk.facebook.utils.FbLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FbDeleteGameRequestHelper {

    private static final int CB_SUCCEEDED = 3001;
    private static final int CB_FAILED = 3002;

    private Context mContext = null;

    private FbICallback<FbDeleteGameRequestResult> callback = null;

    /**
     * Shared by every delete on this helper. Each non-empty reply overwrites its raw JSON and
     * success flag.
     */
    FbDeleteGameRequestResult deleteResult = new FbDeleteGameRequestResult();

    public FbDeleteGameRequestHelper(final Context context, final FbICallback<FbDeleteGameRequestResult> callback) {
        super();
        mContext = context;
        this.callback = callback;

        FacebookSdk.sdkInitialize(mContext);
        // A Handler made without a Looper binds to the constructing thread. That thread therefore
        // needs a Looper, and success and failure callbacks run on it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case CB_SUCCEEDED:
                        doSucceededCallback();
                        break;

                    case CB_FAILED:
                        doFailedCallback();
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    private void doSucceededCallback() {
        FbLogger.e("THREAD[" + Thread.currentThread().getId()
                + "] Return Requests List");
        if (callback != null) {
            callback.onSuccess(deleteResult);
        }
    }

    /**
     * Every failure reaches the callback as code -1 with one fixed message. The raw reply, if
     * there was one, stays in deleteResult.
     */
    private void doFailedCallback() {
        FbLogger.e("Failed");
        if (callback != null) {
            callback.onError(new FbError(-1, "DELETE FAILED"));
        }
    }

    /**
     * Runs on the worker thread. A null or empty reply fails without touching deleteResult.
     * Otherwise the reply is stored and its success field decides the outcome: {"success":true}
     * posts CB_SUCCEEDED, while false, a missing field or non-JSON text posts CB_FAILED.
     */
    private void handleResult(String rst) {
        if (rst == null || "".equals(rst)) {
            Message msg = handler.obtainMessage(CB_FAILED);
            msg.sendToTarget();
            return;
        }

        FbLogger.e("Delete Request Result:" + rst);

        deleteResult.setOriginalJsonResult(rst);
        try {
            JSONObject rstJsonObj = new JSONObject(rst);
            boolean ret = rstJsonObj.optBoolean("success", false);
            if (ret) {
                deleteResult.setSuccess(true);
                Message msg = handler.obtainMessage(CB_SUCCEEDED);
                msg.sendToTarget();
            } else {
                deleteResult.setSuccess(false);
                Message msg = handler.obtainMessage(CB_FAILED);
                msg.sendToTarget();
            }

        } catch (JSONException e) {
            deleteResult.setSuccess(false);
            Message msg = handler.obtainMessage(CB_FAILED);
            msg.sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * The graph path is the id itself, e.g. "123_456" gives DELETE /123_456. An empty reply is
     * taken as a timeout and retried once with the token read again. A second empty reply fails in
     * handleResult.
     */
    public void delete(final String uniqueRequestId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                String graphPath = "/" + uniqueRequestId;
                Bundle parameters = null;
                String response = FbGraphRequestUtil.doGraphRequest(accessToken, graphPath, parameters, HttpMethod.DELETE);
                if (TextUtils.isEmpty(response)) {
                    FbLogger.e("Times out On Delete My Game Request,do it again");
                    AccessToken accessToken1 = AccessToken.getCurrentAccessToken();
                    response = FbGraphRequestUtil.doGraphRequest(accessToken1, graphPath, parameters, HttpMethod.DELETE);
                }
                handleResult(response);
            }
        };
        thread.start();
    }

    private Handler handler;

    /**
     * Joins the two ids with an underscore, e.g. "123" and "456" give "123_456". Unlike the
     * one-argument overload, it does not check the token first.
     */
    public void deleteGameRequests(final String requestId, final String uid) {
        delete(requestId + "_" + uid);
    }

    public void deleteGameRequests(final String uniqueRequestId) {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // A null or expired token is reported straight away on the caller's thread with code -1,
        // and no request is sent.
        if (accessToken == null || accessToken.isExpired()) {
            FbLogger.e("TRY TO GET FRIENDS WITHOUT A VALID ACCESSTOKEN");
            callback.onError(new FbError(-1, "INVALID FB ACCESS TOKEN"));
        } else {
            delete(uniqueRequestId);
        }
    }

}
