/*
 * Colors the status bar on API 21 and above, where the system-bar-background flag must be set for
 * setStatusBarColor to take effect; older devices and a null window are skipped.
 */
package com.nd.paysdk.core.utils;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * 设置窗口状态栏颜色
     */
    public static void setColor(Window window, int color) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
