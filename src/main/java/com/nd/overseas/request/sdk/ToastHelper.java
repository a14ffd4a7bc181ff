/*
 * Shows a toast by resource id through NdToast, unless the static enabled switch has been cleared.
 */
package com.nd.overseas.request.sdk;

import android.content.Context;

import com.nd.overseas.widget.NdToast;

public class ToastHelper {
    public static boolean enabled = true;

    public static void showToast(Context context, int resId) {
        if (!enabled) {
            return;
        }
        NdToast.showToast(context, resId);
    }

}
