/*
 * Defines the integer result codes the SDK reports: zero for success, negative values for
 * failures, and positive values for events such as logout, switching, binding, video ads and the
 * browser. Nested groups add V3 network errors, server errors and payment errors. Several
 * constants share a value, so a code alone does not always tell which case occurred.
 */
package com.nd.union.model;

public final class UnionStateCode {
    //-----------------接口返回错误码-----------------------------------------
    /**
     * 成功
     */
    public static final int SUCCESS = 0;//接口调用成功
    /**
     * 取消
     */
    public static final int CANCEL = -1;//接口返回 Cancel
    /**
     * 普通失败
     */
    public static final int COMMON_FAILED = -2;//接口返回 Common Failed
    /**
     * 参数不合法
     */
    public static final int PARAM_INVALID = -3;//调用接口参数非法
    /**
     * 用户实名信息过期
     */
    public static final int REAL_NAME_INVALID = -4;//调用接口时 用户实名信息过期
    public static final int GET_ACTIVITY_DETAIL_FAILED = -5;//获取活动详情失败
    public static final int SDK_INTERFACE_PARAM_INVALID = -6;//buildInterface 中的参数不合法
    /**
     * Shares -6 with SDK_INTERFACE_PARAM_INVALID, and the pairs at -7 through -11 also share
     * values, e.g. -8 is both ERROR_ADMOB_NOT_FILL and NO_INIT.
     */
    public static final int ERROR_GET_AD_LIST_FAILED = -6;//获取广告列表失败
    public static final int ERROR_ADMOB_NOT_INIT = -7;//admob尚未初始化
    public static final int ORDER_LOCK = -7;//里程支付关闭
    public static final int ERROR_ADMOB_NOT_FILL = -8;//当前返回的adMob没准备好
    public static final int NO_INIT = -8;//sdk未初始化
    public static final int ERROR_ADVERT_RECHARGE_FAIL = -9;//广告充值失败
    public static final int NO_LOGIN = -9;//sdk未登录
    public static final int ADMOB_CREATE_ORDER_FAIL = -10;//req_admob_order接口
    public static final int LOGIN_FAILED_HAVE_RISKY = -10;//登录失败，该account_id/guard_id有风险
    public static final int LOGIN_EXPIRED = -11;//登录失败
    public static final int TERMINATE = -11;
    public static final int REFRESH_TOKEN_EXPIRED = -12;//refresh_token过期（调用refresh_token接口时refresh_token过期）
    /**
     * Same value as SdkError.ERROR_4801.
     */
    public static final int AUTH_TOKEN_INVALID = 4801;//AUTH_TOKEN过期
    /**
     * 登出成功
     */
    public static final int SUCCESS_ON_LOGOUT = 1;//登出成功(接口返回)
    public static final int SUCCESS_ON_SWITCH = 2;//切换登录成功(接口返回)
    /**
     * 22 is the first value above the range 1 to 21, which the other positive codes fill
     * completely.
     */
    public static final int SUCCESS_ON_CANCELLATION = 22;//注销成功(接口返回)
    /**
     * 用户信息过期
     */
    public static final int USER_INFO_CHANGE = 3; //用户信息过期，sdk token过期
    /**
     * 绑定第三方平台成功
     */
    public static final int BIND_PLATFORM_SUCCESS = 4;//表示绑定第三方平台成功
    public static final int PLATFORM_THIRD_PLATFORM_CHECK = 5; //绑定第三方平台查询是否绑定
    public static final int PLATFORM_THIRD_PLATFORM_UN_BIND = 6;//判断自己是否绑定了本账号
    public static final int BIND_PLATFORM_SUCCESS_WITH_AWARD = 7; //表示绑定第三方平台成功，给予绑定奖励
    public static final int PLATFORM_THIRD_PLATFORM_CHECK_WITH_AWARD = 8; //查询是否绑定
    public static final int USER_PLAY_VIDEO_COMPLETE_WITH_REWARD = 9; //玩家完成视频
    public static final int USER_PLAY_VIDEO_COMPLETE = 10; //玩家完成视频
    public static final int BIND_THIRD_PLATFORM_FB = 11; //绑定FB
    public static final int INSTALL_THIRD_PLATFORM_FB = 12; //判断FB是否安装
    public static final int USER_PLAY_VIDEO_START_WITH_PRE = 16; //玩家看广告，但还没有播放
    public static final int CHANGE_PASSWORD = 17; //修改密码成功
    public static final int ND_BROWSER_OPEN = 18; //ND浏览器打开
    public static final int ND_BROWSER_CLOSE = 19; //ND浏览器关闭
    public static final int ND_BROWSER_MESSAGE = 20; //ND浏览器消息

    public static final int RETURN_LOG_URL_FROM_OSS = 21;//上传log成功，返回log url

    /**
     * Codes 13 to 15 are declared here, after 21, so reading from top to bottom does not give
     * numeric order.
     */
    public static final int UN_BIND_PLATFORM_SUCCESS = 15;//解绑成功
    public static final int CONFIRM = 14;//confirm operation for third plaform
    public static final int USER_PLAY_VIDEO_START = 13;

    /**
     * V3 network failures use seven-digit codes, far outside the small SDK codes, so they cannot
     * collide with them.
     */
    public interface SdkComErrorV3 {
        //-----------------V3接口返回错误码-----------------------------------------
        int SDK_NETWORK_REQUEST_ERROR = 6310000;
        int SDK_NETWORK_REQUEST_TIME_OUT = 6310001;
        int SDK_GMS_NOT_INSTALLED = 6310100;
    }

    public interface SdkError {
        /**
         * V3 success is 1, not SUCCESS, so a V3 response must be checked against this constant; 1
         * also equals SUCCESS_ON_LOGOUT.
         */
        int V3_SUCCESS_CODE = 1;
        /**
         * Equals ORDER_LOCK at -7.
         */
        int V3_ORDER_LOCK_CODE = -7;//禁止打开里程支付

        //------------------接口错误码---------------------------
        int ERROR_4801 = 4801;//登录token失效:重新走登录流程或者实名后刷新 uid，再login
        int ERROR_4802 = 4802;//实名注销：重新走登录流程
        int ERROR_4803 = 4803;//被风控/被封:重新走登录流程,获取id_card信息
        int ERROR_4812 = 4812;//被纳入风险控制
    }

    /**
     * Payment errors reuse the range -5 to -7, which overlaps GET_ACTIVITY_DETAIL_FAILED,
     * SDK_INTERFACE_PARAM_INVALID and ORDER_LOCK.
     */
    public interface PayError {
        //支付的错误回调
        int UNLOGIN = -5;
        int WITHOUT_ROLE_INFO = -6;
        int WITHOUT_PAY_ACCOUNT = -7;
    }
}
