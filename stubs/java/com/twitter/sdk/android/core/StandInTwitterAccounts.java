// Part of the Twitter Kit stand-in (not SDK API): the stand-in accounts that sign-ins create.
package com.twitter.sdk.android.core;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class StandInTwitterAccounts {

    private StandInTwitterAccounts() {
    }

    public static String consumerKey() {
        TwitterConfig config = Twitter.getConfig();
        return config == null || config.authConfig == null ? "" : config.authConfig.getConsumerKey();
    }

    /**
     * The account of this user name for the configured consumer key: its id and token are derived
     * from both.
     */
    public static TwitterSession session(String userName) {
        String seed = consumerKey() + ":" + userName;
        BigInteger hash = hash(seed);
        // Twitter issues real user ids; here the id is the MD5 of the seed modulo 10^12, so 0 to
        // 999999999999.
        long userId = hash.mod(BigInteger.valueOf(1000000000000L)).longValue();
        String token = userId + "-" + hash(seed + ":token").toString(36);
        return new TwitterSession(new TwitterAuthToken(token, hash(seed + ":secret").toString(36)), userId, userName);
    }

    private static BigInteger hash(String seed) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(seed.getBytes("utf-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
