/*
 * String checks in which only null and "" count as empty; " " counts as non-empty.
 */
package com.evrania.sdk.common.utils;

public class R2Checker {

    public static boolean isStringNotNullAndEmpty(String str) {
        return str != null && !"".equals(str);
    }

    public static boolean isStringNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }
}
