/*
 * Holds a logged-in user's account, token and session data and converts it to and from a JSON
 * string: toString writes twelve fields as JSON, and parse reads the same keys back, so the output
 * of one is the input for the other.
 */
package com.nd.union.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UnionUserInfo implements Serializable {
    public String accountId;
    public String loginTransId; //本次登陆唯一id
    public int platform;
    public String token;
    public String extra;
    public String moreUserInfo;
    /**
     * 游戏自己控制，是否是缓存登录
     */
    public boolean isCacheLogin;
    public String userFrom;//用户选择的平台
    public String refreshToken;
    /**
     * token过期时间
     */
    public String expireIn;
    public long tokenTime;
    public String userName;
    public String thirdToken;

    /**
     * Returns null for a null or empty string, or for text that is not a JSON object. Missing keys
     * become empty strings, except moreUserInfo, which defaults to {}, and platform and tokenTime,
     * which default to 0.
     */
    public static UnionUserInfo parse(String userInfoStr) {
        if (TextUtils.isEmpty(userInfoStr)) {
            return null;
        }
        UnionUserInfo unionUserInfo = null;
        try {
            // The object is created before parsing and the catch resets it to null, so a failure
            // never returns a partly filled instance.
            unionUserInfo = new UnionUserInfo();
            JSONObject jsonObject = new JSONObject(userInfoStr);
            unionUserInfo.accountId = jsonObject.optString("accountId", "");
            unionUserInfo.token = jsonObject.optString("token", "");
            unionUserInfo.extra = jsonObject.optString("extra", "");
            unionUserInfo.platform = jsonObject.optInt("platform");
            unionUserInfo.moreUserInfo = jsonObject.optString("moreUserInfo", "{}");
            unionUserInfo.loginTransId = jsonObject.optString("loginTransId", "");
            unionUserInfo.refreshToken = jsonObject.optString("refreshToken", "");
            unionUserInfo.expireIn = jsonObject.optString("expireIn", "");
            unionUserInfo.tokenTime = jsonObject.optLong("tokenTime", 0);
            unionUserInfo.userFrom = jsonObject.optString("userFrom", "");
            unionUserInfo.userName = jsonObject.optString("userName", "");
            unionUserInfo.thirdToken = jsonObject.optString("thirdToken", "");
        } catch (Exception e) {
            unionUserInfo = null;
            e.printStackTrace();
        }
        return unionUserInfo;
    }

    @Override
    public String toString() {
        String userInfoStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // A null field is left out of the JSON because org.json drops the key when the value
            // is null, and parse then reads that key back as its default.
            jsonObject.put("accountId", accountId);
            jsonObject.put("token", token);
            jsonObject.put("extra", extra);
            jsonObject.put("platform", platform);
            jsonObject.put("moreUserInfo", moreUserInfo);
            jsonObject.put("loginTransId", loginTransId);
            jsonObject.put("refreshToken", refreshToken);
            jsonObject.put("expireIn", expireIn);
            jsonObject.put("tokenTime", tokenTime);
            jsonObject.put("userFrom", userFrom);
            jsonObject.put("userName", userName);
            jsonObject.put("thirdToken", thirdToken);
            userInfoStr = jsonObject.toString();
        } catch (Exception e) {
            // On any failure the result is an empty string, which parse turns into null.
            userInfoStr = "";
            e.printStackTrace();
        }
        return userInfoStr;
    }
}
