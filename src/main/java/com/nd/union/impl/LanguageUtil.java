/*
 * Maps the locale's language and country to the byte code that redeem requests send as their
 * language parameter.
 */
package com.nd.union.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {

    public static byte getLanguageCode(Context context) {
        byte language;
        // Uses the locale from the context's resource configuration, not the JVM default.
        Locale locale = context.getResources().getConfiguration().locale;
        String localeLanguage = locale.getLanguage();
        String localeCountry = locale.getCountry();
        switch (localeLanguage) {
            // Chinese in Taiwan, Hong Kong or Macau maps to 1, and any other Chinese locale, such
            // as zh_CN, maps to 9.
            case "zh":
                if (TextUtils.equals("TW", localeCountry) || TextUtils.equals("HK", localeCountry)) {
                    language = 1;
                } else if (TextUtils.equals("MO", localeCountry)) {
                    language = 1;
                } else {
                    language = 9;
                }
                break;
            // Tagalog (tl) and Filipino (fil) both map to 8.
            case "tl":
            case "fil":
                language = 8;
                break;
            case "vi":
                language = 10;
                break;
            case "ar":
                language = 12;
                break;
            case "ur":
                language = 13;
                break;
            case "th":
                language = 14;
                break;
            // Every language not listed, English included, maps to 0.
            default:
                language = 0;
        }

        return language;
    }
}
