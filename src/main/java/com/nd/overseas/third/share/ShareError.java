/*
 * Defines negative share error codes from -10000 to -10011 and turns a code into a localized
 * message through LanguageUtils and string resources. getErrorDesc maps each listed code to one
 * string resource, and several codes share a message. Any code not listed, including zero or any
 * positive value, gets the generic share-failed text.
 */
package com.nd.overseas.third.share;

import android.content.Context;

import com.nd.overseas.r.Res;
import com.nd.paysdk.core.utils.LanguageUtils;

public class ShareError {

    /**
     * Codes count down by one from -10000. A new code needs its own case in getErrorDesc, or it
     * will show the generic failure text.
     */
    public static final int NOT_INSTALLED_FB = -10000;
    public static final int NOT_INSTALLED_WX = -10001;
    public static final int SHARE_ERROR_PARAMS = -10002;
    public static final int PLATFORM_NO_SUPPORT = -10003;
    public static final int FACEBOOK_SHARE_FAILED = -10004;
    public static final int FACEBOOK_NO_SHARE_TEXT = -10005;
    public static final int FACEBOOK_WX_FAILED = -10006;
    public static final int NOT_INSTALLED_LINE = -10007;
    public static final int NOT_INSTALL_WHATSAPP = -10008;
    public static final int NOT_INSTALL_INSTAGRAM = -10009;
    public static final int INSTAGRAM_NO_SHARE_TEXT = -10010;
    public static final int INSTAGRAM_NO_SHARE_LINK = -10011;

    public static String getErrorDesc(Context context, int errorCode) {
        String errorMsg;
        // FACEBOOK_NO_SHARE_TEXT and INSTAGRAM_NO_SHARE_TEXT both resolve to
        // nd_error_no_share_text. FACEBOOK_SHARE_FAILED, FACEBOOK_WX_FAILED and the default all
        // resolve to nd_error_share_failed.
        switch (errorCode) {
            case NOT_INSTALLED_FB:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_not_installed_facebook);
                break;
            case NOT_INSTALLED_WX:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_not_installed_wx);
                break;
            case FACEBOOK_NO_SHARE_TEXT:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_no_share_text);
                break;
            case SHARE_ERROR_PARAMS:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_arg_incorrect);
                break;
            case PLATFORM_NO_SUPPORT:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_platform_no_support);
                break;
            case FACEBOOK_SHARE_FAILED:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_share_failed);
                break;
            case FACEBOOK_WX_FAILED:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_share_failed);
                break;
            case NOT_INSTALLED_LINE:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_not_installed_line);
                break;
            case NOT_INSTALL_WHATSAPP:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_not_installed_whatsapp);
                break;
            case NOT_INSTALL_INSTAGRAM:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_not_installed_instagram);
                break;
            case INSTAGRAM_NO_SHARE_TEXT:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_no_share_text);
                break;
            case INSTAGRAM_NO_SHARE_LINK:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_no_share_link);
                break;
            // Example: a code of 0 or -10012 matches no case, so it falls here and returns the
            // nd_error_share_failed string.
            default:
                errorMsg = LanguageUtils.getString(context, Res.string.nd_error_share_failed);
                break;
        }
        return errorMsg;
    }
}
