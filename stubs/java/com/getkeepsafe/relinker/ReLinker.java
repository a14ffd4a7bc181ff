// Stand-in for com.getkeepsafe.relinker.ReLinker (native library loader, an AAR): loads the library
// from the app's library path.
package com.getkeepsafe.relinker;

import android.content.Context;

public class ReLinker {

    /**
     * Only calls System.loadLibrary; ReLinker also unpacks the library from the APK when that
     * fails.
     */
    public static void loadLibrary(Context context, String library) {
        System.loadLibrary(library);
    }
}
