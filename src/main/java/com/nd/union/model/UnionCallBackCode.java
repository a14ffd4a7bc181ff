/*
 * Integer codes from 1000 to 1009 that tag SDK callbacks for registration, payment success or
 * failure, user switch, user trash, logout, session expiry, login, login cancel and the browser.
 */
package com.nd.union.model;

/**
 * Declared final and holds only constants; note that 1000 is registration while 1001 is payment
 * success.
 */
public final class UnionCallBackCode {

    /**
     * 支付成功回调
     */
    public static final int PAY_SUCCESS_CODE = 1001;
    /**
     * 注册成功回调
     */
    public static final int REGISTER_CODE = 1000;
    /**
     * 切换用户回调
     */
    public static final int SWITCH_USER_CODE= 1002;
    /**
     * 支付失败回调
     */
    public static final int PAY_FAIL_CODE= 1003;
    /**
     * 用户回收码
     */
    public static final int USER_TRASH_CODE= 1004;
    /**
     * 登出成功时回调
     */
    public static final int ON_LOGOUT = 1005;
    /**
     * 用户信息过期时回调
     */
    public static final int ON_SESSION_INVALID = 1006;
    /**
     * 登录成功回调
     */
    public static final int ON_LOGIN = 1007;
    /**
     * 取消登录
     */
    public static final int ON_LOGIN_CANCEL = 1008;
    /**
     * ND浏览器回调
     */
    public static final int ON_ND_BROWSER_CALLBACK = 1009;
}
