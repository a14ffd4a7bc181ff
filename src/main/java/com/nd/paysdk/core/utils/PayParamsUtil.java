/*
 * Extracts a parameter value from a payment data string.
 */
package com.nd.paysdk.core.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayParamsUtil {

    /**
     * 从去除后台配置的参数
     */
    public static String compileData(String payData) {
        if (TextUtils.isEmpty(payData)) {
            return "";
        }

        // The greedy pattern spans from the first double quote to the last one on a line, and all
        // quotes are then removed: key="abc" gives abc, and "a"b" gives ab. Without quotes, the
        // text after the first = is returned: k=v gives v, while k= or a string with no = gives
        // the empty string.
        Pattern patternBody = Pattern.compile("\".*\"");
        Matcher matcherBody = patternBody.matcher(payData);
        if (matcherBody.find()) {
            return matcherBody.group().replace("\"", "").replace("\"", "");
        } else {
            int pos = payData.indexOf('=');
            if (pos != -1 && pos < payData.length() - 1) {
                return payData.substring(pos + 1);
            } else {
                return "";
            }
        }
    }

}
