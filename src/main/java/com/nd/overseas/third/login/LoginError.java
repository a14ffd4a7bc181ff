/*
 * Defines the negative error codes used for third-party login failures and maps each one to a
 * localized message through LanguageUtils. The codes form a block from -10000 down to -10012.
 * Callers pass a code to getErrorDesc to get text for the user. LoginManager uses
 * PLATFORM_NO_SUPPORT when no login implementation matches a request.
 */
package com.nd.overseas.third.login;

import android.content.Context;

import com.nd.overseas.r.Res;
import com.nd.paysdk.core.utils.LanguageUtils;

/**
 * 第三方登录错误码的描述
 */
public class LoginError {

    /** 传入的参数不正确 */
    public static final int PLATFORM_ARG_INCORRECT = -10000;

    /** 不支持的第三方平台 */
    public static final int PLATFORM_NO_SUPPORT = -10001;

    /** 微信未安装 */
    public static final int NOT_INSTALLED_WX = -10002;

    /** GOOGLE未安装 */
    public static final int NOT_INSTALLED_GOOGLE = -10003;

    /** 微信登录失败 */
    public static final int WX_LOGIN_FAILED = -10004;

    /** GOOGLE登录失败 */
    public static final int GOOGLE_LOGIN_FAILED = -10005;

    /** FACEBOOK登录失败 */
    public static final int FACEBOOK_LOGIN_FAILED = -10006;

    /** LINE未安装 */
    public static final int NOT_INSTALLED_LINE = -10007;

    /** LINE登录失败 */
    public static final int LINE_LOGIN_FAILED = -10008;

    /** INSTAGRAM登录失败 */
    public static final int INSTAGRAM_LOGIN_FAILED = -10009;

    /** GOOGLE GAME登录失败 */
    public static final int GOOGLE_GAME_LOGIN_FAILED = -10010;

    /** VK 登录失败 */
    public static final int VK_LOGIN_FAILED = -10011;

    /** GOOGLE平台授权失败*/
    public static final int GOOGLE_PLATFORM_AUTH_FAILED = -10012;

    /**
     * Picks a string resource for the code and localizes it with the given context. Several codes
     * share one message. The WeChat, LINE, Instagram and VK failures all use the generic
     * authorization-failed text. The Google and Google Game failures share the Google text. Codes
     * with no case fall to the default and get the generic text. This includes
     * GOOGLE_PLATFORM_AUTH_FAILED (-10012) and any value outside the block. For example, -10011
     * and -99 both resolve to nd_error_author_failed.
     */
    public static String getErrorDesc(Context context, int code) {
        switch (code) {
            case PLATFORM_ARG_INCORRECT:
                return LanguageUtils.getString(context, Res.string.nd_error_arg_incorrect);
            case PLATFORM_NO_SUPPORT:
                return LanguageUtils.getString(context, Res.string.nd_error_platform_no_support);
            case NOT_INSTALLED_WX:
                return LanguageUtils.getString(context, Res.string.nd_error_not_installed_wx);
            case WX_LOGIN_FAILED:
                return LanguageUtils.getString(context, Res.string.nd_error_author_failed);
            case NOT_INSTALLED_GOOGLE:
                return LanguageUtils.getString(context, Res.string.nd_error_not_installed_google);
            case GOOGLE_LOGIN_FAILED:
                return LanguageUtils.getString(context, Res.string.nd_error_google_author_failed);
            case FACEBOOK_LOGIN_FAILED:
                return LanguageUtils.getString(context, Res.string.nd_author_facebook_fail);
            case NOT_INSTALLED_LINE:
                return LanguageUtils.getString(context, Res.string.nd_error_not_installed_line);
            case LINE_LOGIN_FAILED:
                return LanguageUtils.getString(context, Res.string.nd_error_author_failed);
            case INSTAGRAM_LOGIN_FAILED:
                return LanguageUtils.getString(context, Res.string.nd_error_author_failed);
            case GOOGLE_GAME_LOGIN_FAILED:
                return LanguageUtils.getString(context, Res.string.nd_error_google_author_failed);
            case VK_LOGIN_FAILED:
                return LanguageUtils.getString(context, Res.string.nd_error_author_failed);
            // Unknown codes never fall through without a message; they get the generic
            // authorization-failed text.
            default:
                return LanguageUtils.getString(context, Res.string.nd_error_author_failed);
        }
    }
}
