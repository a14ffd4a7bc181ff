/*
 * Builds a localized unknown-error message: the generic text followed by the error-code text
 * formatted with the status value, both read through LanguageUtils so that the chosen locale
 * applies.
 */
package com.nd.paysdk.core.utils;

import android.content.Context;

import com.nd.paysdk.r.Res;

public class ErrorStringUtil {

    /**
     * 获取通用的，未知错误。
     *
     * @param status  未知错误状态码
     */
    public static String getCommonUnknownMsg(Context context, int status) {
        String sErrorCode = LanguageUtils.getString(context, Res.string.nd_pay_error_code, status);
        String sErrorMsg = LanguageUtils.getString(context, Res.string.nd_pay_unknown_error_msg);
        return sErrorMsg + sErrorCode;
    }

}
