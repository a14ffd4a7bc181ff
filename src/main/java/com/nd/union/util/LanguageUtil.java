/*
 * Stores a language name in the private "nd_overseas" preferences under "language" and turns it
 * into a Locale through NdLanguage. getString uses that locale only on a throwaway configuration
 * context, so the app's resources are left unchanged. setNdLanguage instead rewrites the
 * configuration of the given context's Resources in place. getLanguageCode maps a Locale to the
 * same byte codes that NdLanguage.getCode gives, so a code can come from either a stored name or
 * the live configuration.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {

    private static SharedPreferences.Editor editPreferences(Context context) {
        return readPreferences(context).edit();
    }

    /**
     * Returns "" when nothing was saved; that value fails NdLanguage.valueOf, so getString then
     * falls back to the device default locale.
     */
    public static String getLanguage(Context context) {
        return readPreferences(context).getString("language", "");
    }

    /**
     * Matches on the language first and looks at the country only for Chinese. For example,
     * Locale("zh","HK") gives 9 like ZH_TW, while zh-CN or plain "zh" gives 1. Any language not
     * listed, English included, gives 0.
     */
    public static byte getLanguageCode(Locale locale) {
        String lan = locale.getLanguage();
        String country = locale.getCountry();
        byte lancode;
        switch (lan) {
            case "ar":
                lancode = 12;
                break;
            // Both spellings give 8, so the "tl" locale built by NdLanguage.FIL and a system
            // locale reporting "fil" get the same code.
            case "fil":
            case "tl":
                lancode = 8;
                break;
            case "ur":
                lancode = 13;
                break;
            case "vi":
                lancode = 10;
                break;
            case "zh":
                if (TextUtils.equals("TW", country) ||
                        TextUtils.equals("HK", country) ||
                        TextUtils.equals("MO", country)) {
                    lancode = 9;
                } else {
                    lancode = 1;
                }
                break;
            case "th":
                lancode = 14;
                break;
            case "ru":
                lancode = 15;
                break;
            case "pt":
                lancode = 17;
                break;
            case "in":
                lancode = 18;
                break;
            case "ja":
                lancode = 19;
                break;
            default:
                lancode = 0;
        }
        return lancode;
    }

    /**
     * The value must match an NdLanguage constant name exactly and case-sensitively, e.g. "ZH_TW".
     * Any other value, such as "zh_tw", "" or null, throws inside valueOf and lands in the catch.
     * The catch yields the device default when defaultSystem is true and null otherwise.
     */
    public static Locale getNdLanguage(String value, boolean defaultSystem) {
        Locale locale;
        try {
            locale = NdLanguage.valueOf(value).getLocale();
        } catch (Exception e) {
            if (defaultSystem) {
                locale = Locale.getDefault();
            } else {
                locale = null;
            }
        }
        return locale;
    }

    /**
     * Copies the current configuration, sets the saved locale on the copy and resolves the string
     * through a context built from it. Preferences are re-read on every call, so a setLanguage
     * takes effect on the next lookup. formatArgs are applied as in Resources.getString(int,
     * Object...).
     */
    public static String getString(Context context, int resId, Object... formatArgs) {
        String lan = getLanguage(context);
        Log.d("oversea_sdk", "lan=" + lan);
        Locale locale = getNdLanguage(lan, true);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context local = context.createConfigurationContext(configuration);
        return local.getResources().getString(resId, formatArgs);
    }

    /**
     * Same lookup as the formatting overload, returning the raw resource string.
     */
    public static String getString(Context context, int resId) {
        String lan = getLanguage(context);
        Log.d("oversea_sdk", "lan=" + lan);
        Locale locale = getNdLanguage(lan, true);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context local = context.createConfigurationContext(configuration);
        return local.getResources().getString(resId);
    }

    private static SharedPreferences readPreferences(Context context) {
        return context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, but its boolean result is ignored, so true only means no
     * exception was thrown.
     */
    public static boolean setLanguage(Context context, String language) {
        boolean isSuccess;
        try {
            Log.d("oversea_sdk", "setLanguage=" + language);
            SharedPreferences.Editor editor = editPreferences(context);
            editor.putString("language", language);
            editor.commit();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Returns without touching the configuration when needLan is false and the name is not an
     * NdLanguage constant; with needLan true, unknown names apply the device default. defState is
     * not read.
     */
    public static void setNdLanguage(Context context, String language, boolean needLan, String defState) {
        try {
            Locale locale = getNdLanguage(language, needLan);
            if (locale == null) {
                return;
            }
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            // Before API 17 only the public locale field can be set; from API 24 setLocales
            // replaces the whole list, so the chosen locale becomes the only one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.locale = locale;
            } else {
                configuration.setLocale(locale);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocales(new LocaleList(locale));
                }
            }
            DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(configuration, metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the context's current configuration, so after setNdLanguage on the same Resources it
     * reports the code of the applied language rather than the stored name.
     */
    public static byte getLanguageCode(Context context) {
        return getLanguageCode(context.getResources().getConfiguration().locale);
    }

}
