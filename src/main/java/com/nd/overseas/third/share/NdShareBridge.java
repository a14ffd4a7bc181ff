/*
 * Forwards initialization and Activity lifecycle events to static methods of
 * com.nd.tool.share.NdShare through reflection, so this class holds no compile-time reference to
 * that class. Each method makes one ReflectionHelper call that names the target class, the method,
 * its parameter types and the arguments, and returns nothing.
 */
package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.util.ReflectionHelper;

public class NdShareBridge {
    public static void init(Context context) {
        ReflectionHelper.invokeStaticMethod("com.nd.tool.share.NdShare", "init", new Class[]{Context.class}, new Object[]{context});
    }

    public static void onResume(Activity activity) {
        ReflectionHelper.invokeStaticMethod("com.nd.tool.share.NdShare", "onResume", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void onStart(Activity activity) {
        ReflectionHelper.invokeStaticMethod("com.nd.tool.share.NdShare", "onStart", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void onStop(Activity activity) {
        ReflectionHelper.invokeStaticMethod("com.nd.tool.share.NdShare", "onStop", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The Class array lists int.class for both codes to match primitive parameters. The Object
        // array carries the same values autoboxed as Integer.
        ReflectionHelper.invokeStaticMethod("com.nd.tool.share.NdShare", "onActivityResult", new Class[]{Activity.class, int.class, int.class, Intent.class}, new Object[]{activity, requestCode, resultCode, data});
    }

    public static void onPause(Activity activity) {
        ReflectionHelper.invokeStaticMethod("com.nd.tool.share.NdShare", "onPause", new Class[]{Activity.class}, new Object[]{activity});
    }
}
