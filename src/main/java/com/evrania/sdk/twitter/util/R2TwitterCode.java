/*
 * Integer result codes: every success is 200, every failure is -100, and a cancelled share is
 * -200.
 */
package com.evrania.sdk.twitter.util;

public class R2TwitterCode {
    public static int LOGIN_SUCCESS = 200;
    public static int LOGIN_FAIL = -100;
    public static int SHARE_SUCCESS = 200;
    public static int SHARE_FAIL = -100;
    public static int SHARE_CANCEL = -200;
    public static int POST_APPCARD_SUCCESS = 200;
    public static int POST_APPCARD_FAIL = -100;
}
