/*
 * Loads fonts from the app's assets by path and keeps each one in a process-wide Hashtable, so
 * every asset font is created once.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {
    private static final String TAG = "Typefaces";

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context c, String name) {
        // Locking the cache makes the check and the put one step, so two threads cannot both
        // create the same font. A failed load is not cached; it returns null and is tried again on
        // the next call.
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), name);
                    cache.put(name, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + name
                            + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(name);
        }
    }
}
