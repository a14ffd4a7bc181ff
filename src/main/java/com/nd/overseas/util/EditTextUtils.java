/*
 * Maps validity onto a view's activated state, inverted: valid clears it, invalid sets it,
 * setHighlight(true) equals marking invalid, and null views are ignored.
 */
package com.nd.overseas.util;

import android.view.View;

/**
 * Marks an input field as wrong (activated state, which the field's background shows) or as fine
 * again.
 */
public class EditTextUtils {

    public static void setValid(View view, boolean valid) {
        if (view != null) {
            view.setActivated(!valid);
        }
    }

    public static void setInputValid(View view, boolean valid) {
        setValid(view, valid);
    }

    public static void setHighlight(View view, boolean highlight) {
        setValid(view, !highlight);
    }
}
