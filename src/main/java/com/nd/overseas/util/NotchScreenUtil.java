/*
 * Lets a window draw into the display cutout area, using the platform attribute from API 28 and,
 * on older devices, vendor extensions reached by reflection. The steps run in order and stop at
 * the first one that succeeds; a failing vendor call is logged and the next one is tried, and a
 * null window does nothing.
 */
package com.nd.overseas.util;

import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 刘海屏设置异形模式
 */
public class NotchScreenUtil {
    /**
     * 显示刘海屏
     */
    public static void addNotchScreenFlag(Window window) {
        if (window == null) {
            return;
        }
        // android 9.0 刘海屏
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            // Value 1 is the platform's LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; the attributes
            // must be set back on the window to take effect.
            localLayoutParams.layoutInDisplayCutoutMode = 1;
            window.setAttributes(localLayoutParams);
            return;
        }
        // huawei
        try {
            WindowManager.LayoutParams param = window.getAttributes();
            // On devices without this class Class.forName throws, which is caught and leads on to
            // the next attempt.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(new Class[]{WindowManager.LayoutParams.class});
            Object layoutParamsExObj = con.newInstance(param);
            Method method = layoutParamsExCls.getMethod("addHwFlags", new Class[]{Integer.TYPE});
            method.invoke(layoutParamsExObj, new Object[]{Integer.valueOf(0x10000)});
            return;
        } catch (Exception e) {
            Log.e("NotchUtil", "hw add notch screen flag api error");
        }
        // xiaomi
        try {
            // addExtraFlags is looked up on Window by reflection; where the method is absent the
            // exception is logged and the method simply returns.
            Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
            addExtraFlags.invoke(window, 1792);
            return;
        } catch (Exception e) {
            Log.e("NotchUtil", "xm add notch screen flag api error");
        }
    }
}
