/*
 * Returns the value after "key=" up to the next "&", or "" when the input is empty or the key is
 * absent.
 */
package com.nd.paysdk.googlepay.utils;

import android.text.TextUtils;

public final class UrlParamParser {
    public static String extractParam(String key, String urlParams) {
        if(TextUtils.isEmpty(urlParams)){
            return "";
        }
        // For key "a" and "x=1&a=2&b=3" the split gives ["x=1&", "2&b=3"], and splitting the
        // second part on "&" yields "2".
        String[] array = urlParams.split(key + "=");
        if (array.length > 1) {
            String[] array2 = array[1].split("&");
            if (array2.length > 0) {
                return array2[0];
            }
        }
        return "";
    }
}
