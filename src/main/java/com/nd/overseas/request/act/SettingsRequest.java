/*
 * Fetches the current user's profile through act 11 with no request parameters. If the reply's Uin
 * matches the in-memory user, it refreshes that NdUserInfo and the saved Account for its user
 * name. A reply for another Uin, or no user at all, leaves both untouched, but callbackError still
 * gets the server's result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

import java.util.HashMap;

public class SettingsRequest extends BaseRequest<Void> {

    public SettingsRequest(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int execute() {
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        return null;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        if (userInfo != null) {
            String uin = response.getString("Uin");
            // TextUtils.equals treats two nulls as equal, so a null Uin on both sides still
            // triggers the refresh.
            if (TextUtils.equals(uin, userInfo.getUin())) {
                userInfo.setUin(uin);
                userInfo.setNickName(response.getString("NickName"));
                userInfo.setUserName(response.getString("UserName"));
                userInfo.setEmail(response.getString("Email"));
                userInfo.setGuest(response.getInt("IsGuest", 0) == 1);
                userInfo.setUserCode(response.getString("UserCode"));

                // 刷新内存用户信息成功后，更新保存的对应帐号信息
                int accountType = userInfo.isGuest() ? 0 :
                        ((userInfo.getThirdPlatformType() == -1) ? 1 : 2);
                // Account type is 0 for guests, 1 when the third-platform type is -1, and 2
                // otherwise. For example, a non-guest with platform type 3 gets 2.
                Account account = buildAccount(userInfo, accountType);
                // buildAccount returns null when no account is saved under the user name, so a
                // user name that was not already saved is never added.
                if (account != null) {
                    AccountManager.addAccount(context, account);
                }
            }
        }
        callbackError(response, response.getResultCode(), null);
        return true;
    }

    @Override
    protected int getProtocolVersion() {
        return 2;
    }

    @Override
    protected short getActCode() {
        return 11;
    }

    /**
     * 拼装需要存储的Account对象
     *
     * @param userInfo    用户对象
     * @param accountType 用户类型
     * @return Account对象
     */
    private Account buildAccount(NdUserInfo userInfo, int accountType) {
        // The lookup uses the user name just copied from the reply, so a changed UserName finds a
        // different saved entry or none.
        Account account = AccountManager.getAccount(context, userInfo.getUserName());
        if (account == null) {
            return null;
        }
        account.setId(userInfo.getUin());
        account.setPlatform(userInfo.getThirdPlatformType());
        // Each refresh stamps the current time and raises the count by one, for example from 4 to
        // 5.
        account.setTimestamp(System.currentTimeMillis());
        account.setCount(account.getCount() + 1);
        account.setNick(userInfo.getNickName());
        account.setAccountType(accountType);

        return account;
    }
}
