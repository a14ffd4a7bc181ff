/*
 * Keeps one shared record of the signed-in union user and the age of its union token, and fetches
 * a new token when the old one is missing or close to expiry. checkToken decides, then calls
 * refreshToken when UnionRequest reports the V3 API and requestToken otherwise. Both show a
 * loading dialog, wait for an asynchronous request, and answer the caller's callback with the
 * token or an error. updateTokenV1 and updateTokenV3 record the lifetime and fetch time that
 * isExpireIn compares against the clock, and init sets a lifetime that overrides both.
 */
package com.nd.union.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.SdkPreferences;

import org.json.JSONObject;

/**
 * 联合应用Token管理类
 */
public class UnionTokenManager {

    private static UnionTokenManager instance;
    private UnionUserInfo mUnionUserInfo;
    /**
     * Token lifetime in seconds from the last update; clean resets it to 0.
     */
    private int expireIn;
    /**
     * Set only by init; when positive it replaces expireIn in isExpireIn, and clean does not reset
     * it.
     */
    private int localExpireIn;
    /**
     * Epoch seconds of the last token fetch; at 0 the elapsed time equals the current epoch
     * seconds, so isExpireIn reports expiry for any ordinary lifetime.
     */
    private long lastUnionTokenTime = 0;

    /**
     * Safety margin in seconds: a token is treated as expired this long before its real lifetime
     * ends.
     */
    private final static int PRE_REFRESH_TOKEN_TIME = 300;

    /**
     * Filled by updateTokenV3; refreshToken itself reads the refresh token from mUnionUserInfo,
     * not from this field.
     */
    protected static String mRefreshToken = "";

    private UnionTokenManager() {
    }

    /**
     * Creates the shared instance on first use; every caller then works on the same user and
     * expiry state.
     */
    public static UnionTokenManager getInstance() {
        if (instance == null) {
            synchronized (UnionTokenManager.class) {
                instance = new UnionTokenManager();
            }
        }
        return instance;
    }

    /**
     * 校验token是否需要更新
     */
    public void checkToken(final Context context, final UnionUserInfo userInfo, String token, final UnionCallback<String> callback) {
        // An empty token forces a fetch even inside the time window; a null userInfo keeps the
        // previously stored user.
        if (isExpireIn() || TextUtils.isEmpty(token)) {
            if (userInfo != null) {
                mUnionUserInfo = userInfo;
            }
            if (UnionRequest.isV3Api()) {
                refreshToken(context, callback);
            } else {
                requestToken(context, callback);
            }
        } else {
            // A still-valid token is answered at once with code 0, without any request or dialog.
            callback.callback(0, token);
        }
    }

    public void clean() {
        mUnionUserInfo = null;
        expireIn = 0;
        mRefreshToken = "";
        lastUnionTokenTime = 0;
    }

    public void init(int expireIn) {
        localExpireIn = expireIn;
    }

    /**
     * Example: expireIn 7200 and localExpireIn 0 give a threshold of 6900, so a token fetched at
     * second 1000 counts as expired from second 7900; with localExpireIn 600 the threshold drops
     * to 300.
     */
    public boolean isExpireIn() {
        int totalExpireIn = expireIn;
        if (localExpireIn > 0) {
            totalExpireIn = localExpireIn;
        }
        //校验联合token过期时间
        long nowTime = System.currentTimeMillis() / 1000;
        if (nowTime - lastUnionTokenTime >= (totalExpireIn - PRE_REFRESH_TOKEN_TIME)) {
            Log.w("", "UnionTokenManager isExpireIn:true");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新用户信息及token过期时间
     */
    public void updateTokenV1(UnionUserInfo unionUserInfo, String expireIn) {
        // An unparsable or non-positive lifetime falls back to 21600 seconds, and the fetch time
        // is stamped from the clock.
        mUnionUserInfo = unionUserInfo;
        try {
            this.expireIn = Integer.parseInt(expireIn);
        } catch (Exception ex) {
            this.expireIn = 21600;
        }
        if (this.expireIn <= 0) {
            this.expireIn = 21600;
        }
        lastUnionTokenTime = System.currentTimeMillis() / 1000;
    }

    /**
     * 根据用户信息更新token过期时间、刷新token及获取时间
     */
    public void updateTokenV3(UnionUserInfo unionUserInfo) {
        mUnionUserInfo = unionUserInfo;
        try {
            // Falls back to 7200 seconds when the lifetime is unparsable or not positive; the
            // fetch time is copied from tokenTime rather than the clock, so a restored user keeps
            // its original token age.
            this.expireIn = Integer.parseInt(unionUserInfo.expireIn);
        } catch (Exception ex) {
            this.expireIn = 7200;
        }
        if (this.expireIn <= 0) {
            this.expireIn = 7200;
        }
        mRefreshToken = unionUserInfo.refreshToken;
        lastUnionTokenTime = unionUserInfo.tokenTime;
    }

    public void refreshToken(final Context context, final UnionCallback<String> callback) {
        // Stays null when no user is stored; the request is still sent with it.
        String refreshToken = null;
        if (mUnionUserInfo != null) {
            AnalyHelper.logRefreshUnionToken(context, mUnionUserInfo.accountId);
            refreshToken = mUnionUserInfo.refreshToken;
        }
        // The context must be an Activity, or this cast throws before any request starts.
        DialogManager.showLoadingDialog((Activity) context);
        UnionRequestV3.doRefreshToken(context, refreshToken, new UnionCallback<String>() {
            @Override
            public void callback(int code, String result) {
                DialogManager.hideLoadingDialog();
                // Default failure text from the request; it is replaced only when the response
                // cannot be parsed.
                String message = getMessage();
                if (code == 0) {
                    try {
                        JSONObject data = new JSONObject(result);
                        String token = data.optString("token", "");
                        String refreshToken = data.optString("refreshToken", "");
                        String expireIn = data.optString("expireIn");

                        // The user's fields are filled first and stamped with the current time, so
                        // the updateTokenV3 call below derives expireIn and lastUnionTokenTime
                        // from this fresh response; the user is also persisted through
                        // SdkPreferences.
                        if (mUnionUserInfo != null) {
                            mUnionUserInfo.token = token;
                            mUnionUserInfo.expireIn = expireIn;
                            mUnionUserInfo.refreshToken = refreshToken;
                            mUnionUserInfo.tokenTime = System.currentTimeMillis() / 1000;

                            SdkPreferences.setUnionUserInfo(context, mUnionUserInfo);

                            AnalyHelper.logRefreshUnionTokenSuccess(context, mUnionUserInfo.accountId, token);
                        }
                        updateTokenV3(mUnionUserInfo);

                        if (callback != null) {
                            callback.callback(0, token);
                        }
                        // Returning here keeps the failure reporting below for error codes and
                        // parse failures only.
                        return;
                    } catch (Exception ex) {
                        // A response that is not valid JSON is reported as code -2 with the common
                        // error text.
                        code = -2;
                        message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_common);
                    }
                }

                if (mUnionUserInfo != null) {
                    AnalyHelper.logRefreshUnionTokenFail(context, mUnionUserInfo.accountId, code, message);
                }
                // Copies the request's result and union error codes to the caller's callback, then
                // reports the failure code with an empty token.
                callback.setErrorCode(getResultCode(), getUnionErrorCode());
                callback.setMessage(getMessage());
                callback.callback(code, "");
            }
        });
    }

    /**
     * Needs a stored user; without one it answers -2 with an empty token and shows no dialog.
     */
    public void requestToken(final Context context, final UnionCallback<String> callback) {
        if (mUnionUserInfo != null) {
            AnalyHelper.logGetUnionToken(context, mUnionUserInfo.accountId);
            DialogManager.showLoadingDialog((Activity) context);
            UnionRequestV1.requestUnionToken(context, mUnionUserInfo, new UnionCallback<String>() {
                @Override
                public void callback(int code, String result) {
                    DialogManager.hideLoadingDialog();
                    // Success needs code 0 and a non-empty result, which is taken directly as the
                    // token string; expireIn and lastUnionTokenTime are not changed here.
                    if (code == 0 && !TextUtils.isEmpty(result)) {
                        if (mUnionUserInfo != null) {
                            AnalyHelper.logGetUnionTokenSuccess(context, mUnionUserInfo.accountId, result);
                        }
                        if (mUnionUserInfo != null) {
                            mUnionUserInfo.token = result;
                        }

                        if (callback != null) {
                            callback.callback(0, result);
                        }
                    } else {
                        if (mUnionUserInfo != null) {
                            // The failure log joins the result code and message with '#'.
                            AnalyHelper.logGetUnionTokenFail(context, mUnionUserInfo.accountId, code, getResultCode() + "#" + getMessage());
                        }
                        callback.setErrorCode(getResultCode(), getUnionErrorCode());
                        callback.setMessage(getMessage());
                        callback.callback(code, "");
                    }
                }
            });

        } else {
            callback.callback(-2, "");
        }
    }

}
