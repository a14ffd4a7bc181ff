/*
 * A non-cancelable base dialog that reads the host activity's system UI visibility flags when it
 * is built and clears the layout-stable bit on that activity. When the dialog is created, it
 * applies a language saved in the "nd_overseas" preferences to the context's resources. In
 * portrait it fills the screen, hides the navigation bar and uses light status bar icons. In
 * landscape it reproduces the host's fullscreen and hidden-navigation state on the dialog window
 * and keeps restoring it.
 */
package com.nd.paysdk.webpay.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.nd.paysdk.r.Res;

import java.util.Locale;

public class BaseDialog extends Dialog {

    /**
     * Host activity's decor-view visibility flags, captured in the constructor and read later by
     * applySystemUiFlags; zero means nothing is copied onto the dialog.
     */
    private int systemUiFlags = 0;

    /**
     * The context must be an Activity, because the constructor casts it to reach the host window;
     * any other context throws ClassCastException.
     */
    public BaseDialog(Context context) {
        super(context, com.nd.paysdk.r.Res.style.nd_pay_dialog_default);
        setCancelable(false);
        applyStableLayoutFlag((Activity) context);
    }

    private static SharedPreferences getOverseasPrefs(Context context) {
        return context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
    }

    /**
     * Used only in portrait: sizes the window to match its parent and ORs light-status-bar and
     * layout-fullscreen into the visibility flags the decor view already has.
     */
    private void setFullScreenImmersive() {
        Log.d("paysdk", "setSystemUiImmDisplay");
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        // On API 30 and above, the insets controller shows the status bar and hides only the
        // navigation bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = window.getDecorView().getWindowInsetsController();
            if (insetsController!=null) {
                insetsController.show(WindowInsets.Type.systemBars());
                insetsController.hide(WindowInsets.Type.navigationBars());
            }
        }

        getWindow().addFlags(0x80000000);
        getWindow().clearFlags(67108864);
        int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiVisibility |= flags;
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unset preference yields "", so the locale is left untouched; any exception from
        // applying the language is swallowed and the dialog still opens.
        String savedLanuage = getSavedLanguage(getContext());
        try {
            if (!TextUtils.isEmpty(savedLanuage)){
                applyLanguage(getContext(), savedLanuage);
            }
        }catch (Exception e){
        }
        boolean isPortrait = isPortrait();
        if (isPortrait){
            setFullScreenImmersive();
        }else{
            applySystemUiFlags();
        }
    }

    private boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * systemUiFlags is read at once, but the stable bit is cleared later on the UI thread; the
     * field ends up without that bit only once the runnable has run.
     */
    private void applyStableLayoutFlag(final Activity activity) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            systemUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            if ((systemUiFlags & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            systemUiFlags &= (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
                        }

                    }
                });
            }
        }
    }

    /**
     * Builds a visibility value from the host flags. Example: host has FULLSCREEN only, so on
     * KitKat+ the result is FULLSCREEN | LAYOUT_FULLSCREEN | IMMERSIVE_STICKY | IMMERSIVE, with
     * LAYOUT_STABLE removed.
     */
    private void applySystemUiFlags() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        int systemUiVisibility = 0;
        // With no captured host flags, the dialog window keeps its default system UI.
        if (systemUiFlags != 0) {
            boolean fullScreen = ((systemUiFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0)
                    || ((systemUiFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0);
            boolean hideNavigation = ((systemUiFlags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0)
                    || ((systemUiFlags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0);
            if (fullScreen) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (hideNavigation) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            if (fullScreen || hideNavigation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            // Copied into a final local so the listener below can reapply exactly this value.
            final int captured = systemUiVisibility;

            final Window window = getWindow();
            if (window != null) {
                if (hideNavigation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // A translucent navigation bar is added only in landscape, and only when
                        // navigation was hidden on the host.
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                }
                window.getDecorView().setSystemUiVisibility(systemUiVisibility);
                // Whenever the system bars change visibility, for example after the user swipes
                // them in, the listener writes the captured flags back so the immersive state
                // returns.
                window.getDecorView().setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                    window.getDecorView().setSystemUiVisibility(captured);
                                }
                            }
                        });

            }
        }
    }

    /**
     * Returns "" when no language has been stored, which onCreate treats as "keep the current
     * locale".
     */
    private static String getSavedLanguage(Context context) {
        return getOverseasPrefs(context).getString("language", "");
    }

    /**
     * Codes are matched case-sensitively, and any unlisted code falls back to US English, so
     * "ZH_TW" gives Locale.TRADITIONAL_CHINESE while "zh_tw" gives Locale.US; the result is never
     * null.
     */
    private Locale toLocale(String language) {
        switch (language) {
            case "EN":
                return Locale.US;
            case "TH":
                return new Locale("th", "TH");
            case "ZH_CN":
                return Locale.PRC;
            case "ZH_TW":
                return Locale.TRADITIONAL_CHINESE;
            case "AR":
                return new Locale("ar", "AE");
            case "RU":
                return new Locale("ru", "RU");
            case "FIL":
                return new Locale("tl", "PH");
            case "VI":
                return new Locale("vi", "VN");
            case "UR":
                return new Locale("ur");
            default:
                return Locale.US;
        }
    }

    private void applyLanguage(Context context, String language) throws Exception {
        Log.d("pay", "setLanguage=" + language);

        Locale locale = toLocale(language);
        //Update resource's configuration
        if(null == locale){
            return;
        }
        // Copies the current configuration so only the locale changes and other settings such as
        // orientation are kept.
        Configuration config = new Configuration( context.getResources().getConfiguration() );

        // Update the config
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);

            // 此处为android 版本大于7.0的适配，只需要加上下面这一行。
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
                // From API 24 the locale list takes precedence over the single locale, so it is
                // set as well to make the chosen locale take effect.
                config.setLocales(new LocaleList(locale));
            }
        } else {
            config.locale = locale;
        }

        // The current display metrics are passed back unchanged so updateConfiguration alters only
        // the locale.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Update the Resources
        context.getResources().updateConfiguration( config, dm );

    }
}
