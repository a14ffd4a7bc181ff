/*
 * Turns the language string stored in user preferences into a one-byte NdLanguage code. NdSdkCore
 * parses the string into a Locale, and the locale's language (plus its country, for Chinese)
 * selects the code.
 */
package com.nd.overseas.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.util.UserPrefs;
import com.nd.union.util.NdLanguage;

import java.util.Locale;

public class NdLanguageManager {
    public static byte getLanguage(Context context) {
        String lan = UserPrefs.getLanguage(context);
        Locale locale = NdSdkCore.getInstance().parseLocale(lan, true);
        String language = locale.getLanguage();
        String region = locale.getCountry();
        Log.d("sdk", "lan=" + lan + ",language=" + language + ",region=" + region);
        switch (language) {
            case "zh":
                // Only TW, HK and MO pick traditional Chinese; "zh" with "CN", with another region
                // or with no region gives ZH_CN.
                if (TextUtils.equals("TW", region) || TextUtils.equals("HK", region) || TextUtils.equals("MO", region)) {
                    return NdLanguage.ZH_TW.getCode();
                }
                return NdLanguage.ZH_CN.getCode();
            case "ja":
                return NdLanguage.JA.getCode();
            // Only the key "in" is matched for Indonesian, so a locale that reports "id" falls
            // through to English.
            case "in":
                return NdLanguage.IN.getCode();
            case "tl":
            case "fil":
                return NdLanguage.FIL.getCode();
            case "th":
                return NdLanguage.TH.getCode();
            case "vi":
                return NdLanguage.VI.getCode();
            case "ar":
                return NdLanguage.AR.getCode();
            case "ru":
                return NdLanguage.RU.getCode();
            case "ur":
                return NdLanguage.UR.getCode();
            case "pt":
                return NdLanguage.PT_BR.getCode();
            case "en":
            // Any language not listed above, including an empty one, maps to EN.
            default:
                return NdLanguage.EN.getCode();
        }
    }
}
