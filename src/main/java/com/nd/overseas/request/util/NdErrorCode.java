/*
 * Defines SDK-level result codes: 0 for success, negative values for failures, and a small
 * positive group for account and verification events. ErrorCodeMapper converts raw codes to these
 * values and uses several of them directly as switch labels. As static final primitives they are
 * compile-time constants copied into the classes that use them, so changing a value requires
 * recompiling those classes. The values used as labels must stay distinct from each other and from
 * the mapper's private codes; for example, setting ND_COM_PLATFORM_ERROR_UNKNOWN to 1 would clash
 * with the mapper's raw code 1 and stop it compiling.
 */
package com.nd.overseas.request.util;

public class NdErrorCode
{
    /* 平台返回error code的定义 */
    /*-------global-------*/
    public static final int ND_COM_PLATFORM_SUCCESS = 0; // 操作成功
    /*-------网络相关错误码-------*/
    public static final int ND_COM_PLATFORM_ERROR_NETWORK_FAIL = -2; // 网络连接错误
    /*--------------用户协议相关--------------*/
    public static final int ND_COM_PLATFORM_FAIL_DECRYPT_DATA = -22; // 对数据进行解码失败
    /*--------------账号相关--------------*/
    public static final int ND_COM_INCONSISTENT_CONTLOGINBYGUEST = -26001; // 返回账号服务器的登录信息与CP上次登录保存的账号信息不一致

    /**
     * Positive codes from 100 to 111, including ACCOUNT_CANCELLATION_SUCCESS further down, have no
     * case in mapErrorCode, so they pass through it unchanged.
     */
    public static final int ND_COM_BIND_PLATFORM_SUCCESS = 100; // 账号绑定平台成功
    public static final int ND_COM_PLATFORM_SWITCH_ACCOUNT = 101; // 切换账号
    public static final int ND_COM_PLATFORM_INFO_CHANGED = 102; // 用户信息改变
    public static final int ND_COM_PLATFORM_THIRD_PLATFORM_CHECK = 103; // 三方平台数据校验
    public static final int ND_COM_PLATFORM_THIRD_PLATFORM_UN_BIND = 104; // 三方平台解绑
    public static final int ND_COM_PLATFORM_THIRD_PLATFORM_BIND = 105; // 三方平台绑定
    public static final int ND_COM_PLATFORM_CONFIRM = 106;
    public static final int ND_COM_UN_BIND_PLATFORM_SUCCESS = 107; // 账号解除绑定平台成功
    public static final int ND_COM_CLICK_USER_CENTER_SWITCH = 108; // 用户中心主动切换
    public static final int ND_COM_GET_GRAPHICS_CODE_INIT_DATA = 109; // 获取图形验证码接口成功
    public static final int ND_COM_VERIFY_GRAPHICS_CODE_CALLBACK_DATA = 110; // 验证码校验成功
    /**
     * Result of mapping raw code 1001.
     */
    public static final int ND_COM_PLATFORM_ERROR_SERVER_RETURN_ERROR = -10; // 服务器错误
    public static final int ND_COM_PLATFORM_ERROR_HAS_NOT_LOGIN = -11; // 没有登录时返回的错误码
    public static final int ND_COM_PLATFORM_ERROR_CANCEL = -12; // 账号或者支付时用户取消了
    public static final int ND_COM_ACCOUNT_CANCELLATION_SUCCESS = 111; // 账号注销成功
    /**
     * Result of mapping raw code 100001.
     */
    public static final int ND_COM_PLATFORM_FAIL_LOGOUT = -37;//注销失败
    public static final int ND_COM_PLATFORM_SERVER_INNER_ERROR = -32; // 服务器内部错误
    public static final int ND_COM_PLATFORM_SERVER_MAINTAIN = -31; // 服务器维护
    public static final int ND_COM_PLATFORM_SEND_DATA_LENGTH_LONG = -30; // 数据包长度过长
    public static final int ND_COM_PLATFORM_INVALID_SCREEN_PARAMETER = -29; // 不合法的屏幕参数
    public static final int ND_COM_PLATFORM_INVALID_PLATFORM_TYPE = -28; // 不合法的平台类型
    public static final int ND_COM_PLATFORM_INVALID_ENCRY_DATA = -27; // 不合法的加密数据
    public static final int ND_COM_PLATFORM_INVALID_PROTOCOL_VERSION = -26; // 不合法的协议版本
    /**
     * -16 and -18 are never produced by mapErrorCode; they only pass through it if they are given
     * as input.
     */
    public static final int ND_COM_PLATFORM_NO_SHOW_ND_LOGIN_UI = -16; // 不显示登录界面
    public static final int ND_COM_PLATFORM_NO_SUPPORT = -18; // 找不到该类型
    public static final int ND_COM_PLATFORM_INVALID_ACT_NO = -19; // 不合法的Act码
    public static final int ND_COM_PLATFORM_INVALID_PUBLIC_KEY = -20; // 不合法的公钥
    public static final int ND_COM_PLATFORM_INVALID_REQUEST_ACT = -21; // 不合法的请求Act
    public static final int ND_COM_PLATFORM_ILLEGAL_PARAMETER = -23; // 请求参数不合法
    public static final int ND_COM_PLATFORM_FAIL_ENCRY_DATA = -24; // 对数据进行加密失败
    public static final int ND_COM_PLATFORM_FAIL_CHECK_DATA = -25; // 数据校验错误
    /**
     * Not produced by mapErrorCode; it passes through unchanged.
     */
    public static final int ND_PAY_NOTIFY_FAILED = -60006;
    public static final int ND_COM_PLATFORM_ERROR_SDK_VALID = -14; // 没有通过校验

    /** 网络请求超时 **/
    public static final int ND_CUSTOMER_REQUEST_TIME_OUT = -60005; // 网络请求超时

    /**
     * Targets of raw codes 1005, 90001, 90004 and 18 respectively.
     */
    public static final int ND_COM_PLATFORM_IMSI_IS_NULL = -36; // imsi null
    public static final int ND_COM_PLATFORM_FAIL_GET_GUEST_UIN = -38; //获取游客账号失败
    public static final int ND_COM_PLATFORM_GUEST_PWD_HAS_MODIFY = -39; //游客账号的密码经过修改
    public static final int ND_COM_PLATFORM_GUEST_LIMITING = -40; //游客账号受限

  //android 账号还没初始化
    public static final int  ND_COM_PLATFORM_NO_INIT = -41 ;
    //android 需要验证图形验证码
    public static final int  ND_COM_PLATFORM_NEED_GRAPHICS_VERIFY = -42;

    /* 安全认证网络相关错误码 */

    public static final int ND_COM_PLATFORM_ERROR_NETWORK_PARAM = -7; // 与服务器交互时的参数错误
    /**
     * Not produced by mapErrorCode.
     */
    public static final int ND_COM_PLATFORM_ERROR_TERMINATE = -15; // sdk校验时鉴权失败

    public static final int ND_COM_PLATFORM_ERROR_SHARE_ERROE = -60004;

    /**
     * Used directly as a case label in mapErrorCode, so -3 maps to itself.
     */
    public static final int ND_COM_PLATFORM_ERROR_PACKAGE_INVALID = -3; // 包名不合法
    public static final int ND_COM_PLATFORM_ERROR_APP_KEY_INVALID = -8;//key不合法
    public static final int ND_COM_PLATFORM_ERROR_3DES_KEY = -34; // 3DESKEY非法
    public static final int ND_COM_PLATFORM_ERROR_CLIENT_APP_ID_INVALID=-6;//client_app_id无效
    public static final int ND_COM_PLATFORM_ERROR_SESSIONID_INVALID=-4;//sessionId无效
    /**
     * Not a mapErrorCode target; raw code 2 maps to -4 above, not to -5.
     */
    public static final int ND_COM_PLATFORM_ERROR_PARAM=-5;//参数错误
    /**
     * Both a case label and the target of raw code 997, so changing it changes both what is
     * matched and what 997 becomes.
     */
    public static final int ND_COM_PLATFORM_ERROR_UNKNOWN=-1;//未知错误
    public static final int ND_COM_PLATFORM_ERROR_HEAD_DATA=-9;//头数据错误
    public static final int ND_COM_PLATFORM_ERROR_UNCHECK=-13;//不需要做校验
    /**
     * Used as a case label and mapped to itself.
     */
    public static final int ND_COM_PLATFORM_ERROR_NETWORK_TIME_OUT=-408;//网络超时
    public static final int ND_COM_PLATFORM_WEAK_3DES_KEY=-35;//弱3DES密钥非法
    public static final int ND_COM_PLATFORM_ERROR_PUBLIC_KEY=-33;//公钥错误

}
