// Part of the Facebook SDK stand-in (not SDK API): the stand-in accounts that logins create.
package com.facebook;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Set;

public final class StandInAccounts {

    private StandInAccounts() {
    }

    /**
     * Logs in the account named by the app id and account name: its user id is derived from
     * both, its name is the account name (or "Facebook user " and the id's last digits).
     */
    public static AccessToken logIn(String account, Set<String> permissions, Date expires) {
        String appId = FacebookSdk.getApplicationId();
        String userId = digits(appId + ":" + account, 15);
        String name = account.length() > 0 ? account : "Facebook user " + userId.substring(userId.length() - 4);
        GraphRequest.addUser(userId, name);
        AccessToken token = new AccessToken("EAA" + digits(userId + ":" + permissions, 30), appId, userId, permissions, expires);
        AccessToken.setCurrentAccessToken(token);
        return token;
    }

    private static String digits(String seed, int length) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(seed.getBytes("utf-8"));
            String number = new BigInteger(1, md5).toString();
            return ("1" + number).substring(0, length);
        } catch (Exception e) {
            throw new FacebookException(e.toString());
        }
    }
}
