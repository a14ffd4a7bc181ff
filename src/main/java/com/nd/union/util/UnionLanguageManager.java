/*
 * A singleton that keeps a language name both in memory and in SdkPreferences under "lan", and
 * applies it to a context's resource configuration. Names resolve through UnionLanguage.valueOf;
 * any other non-empty name becomes a plain language code, and an empty one gives the device
 * default. init loads the saved name only once. If setLanguage runs before init with isSave false,
 * the next getNdLanguage or updateLanguage(Context) reloads the saved name and replaces the
 * unsaved one.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.union.model.UnionLanguage;

import java.util.Locale;

public class UnionLanguageManager {

    private static final String LAN_KEY = "lan";

    private static UnionLanguageManager instance;

    private boolean isInit = false;

    private String mLan;

    private UnionLanguageManager() {
    }

    /**
     * Creates the instance lazily on first call.
     */
    public static UnionLanguageManager getInstance() {
        if (instance == null) {
            synchronized (UnionLanguageManager.class) {
                instance = new UnionLanguageManager();
            }
        }
        return instance;
    }

    /**
     * Loads the saved name on the first call only; isInit is never reset, so later preference
     * changes made elsewhere are not picked up here.
     */
    private void init(Context context) {
        if (!isInit) {
            this.mLan = SdkPreferences.getString(context, LAN_KEY, "");
        }
        isInit = true;
    }

    public Locale getNdLanguage(Context context) {
        init(context);
        return getNdLanguage(mLan);
    }

    /**
     * isSave controls whether the name persists across restarts; isUpdate applies it to the
     * context at once.
     */
    public void setLanguage(Context context, String value, boolean isSave, boolean isUpdate) {
        if (isSave) {
            SdkPreferences.putString(context, LAN_KEY, value);
        }
        mLan = value;
        if (isUpdate) {
            updateLanguage(context, mLan);
        }
    }

    public void updateLanguage(Context context) {
        init(context);
        // Re-reads preferences when the in-memory name is empty, e.g. after setLanguage stored ""
        // only in memory.
        if (TextUtils.isEmpty(mLan)) {
            mLan = SdkPreferences.getString(context, LAN_KEY, "");
        }
        // An empty name leaves the configuration untouched here, even though resolving "" would
        // give the device default.
        if (!TextUtils.isEmpty(mLan)) {
            updateLanguage(context, mLan);
        }
    }

    /**
     * Never returns null: "fr", if not a UnionLanguage constant, becomes new Locale("fr"), and
     * null or "" falls back to Locale.getDefault().
     */
    private Locale getNdLanguage(String value) {
        Locale locale;
        try {
            locale = UnionLanguage.valueOf(value).getLocale();
        } catch (Exception e) {
            if (!TextUtils.isEmpty(value)) {
                locale = new Locale(value);
            } else {
                locale = Locale.getDefault();
            }
        }
        return locale;
    }

    private void updateLanguage(Context context, String value) {
        Locale locale = getNdLanguage(value);
        if (locale == null) {
            return;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Sets the locale the same way as LanguageUtil.setNdLanguage: the field before API 17, and
        // from API 24 a one-entry locale list.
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
    }
}
