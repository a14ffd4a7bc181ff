/*
 * Resolves string resources in a locale chosen at runtime. setLanguage stores that locale in a
 * static field shared by all callers, and both getString overloads read it on every call. When the
 * locale is set, they build a context for it; otherwise they use the given context's own
 * configuration.
 */
package com.nd.paysdk.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Stays null until setLanguage receives a non-empty language and country; nothing here resets
     * it once it is set.
     */
    private static Locale mLocale;

    public static String getString(Context context, int resId) {
        try {
            if (mLocale != null) {
                // The configuration is copied so that the caller's context keeps its own locale;
                // only the new configuration context sees mLocale.
                Configuration config = new Configuration(context.getResources().getConfiguration());
                config.setLocale(mLocale);
                return context.createConfigurationContext(config).getResources().getString(resId);
            } else {
                return context.getString(resId);
            }
        } catch (Exception e) {
            // Any failure while building the localized context falls back to the string in the
            // context's own locale.
            return context.getString(resId);
        }
    }

    public static void setLanguage(String language, String country) {
        Log.d("ndpaysdk", "setLanguage->language=" + language + ",country=" + country);
        // If either part is empty, the call is ignored and the previous locale stays in effect.
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            mLocale = new Locale(language, country);
        }
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        try {
            if (mLocale != null) {
                Configuration config = new Configuration(context.getResources().getConfiguration());
                config.setLocale(mLocale);
                return context.createConfigurationContext(config).getResources().getString(resId, formatArgs);
            } else {
                return context.getString(resId, formatArgs);
            }
        } catch (Exception e) {
            return context.getString(resId, formatArgs);
        }
    }
}
