/*
 * Resolves resource ids at run time from a name and a type (style, layout or id), always against
 * context.getPackageName().
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when there is none.
 */
public class ResourceIdUtil {

    public static int getStyleId(Context context, String name) {
        // The name is the bare entry name; the method supplies the type.
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
