/*
 * The constructor takes the WebView but keeps no reference to it, and the class declares no
 * methods for a page to call.
 */
package com.nd.union.mvp.view.js;

import android.webkit.WebView;

/**
 * The "ndsdk" object that the union web dialogs add to their pages. The pages' calls into it are
 * not known, so it offers none.
 */
public class NdJavaScript {
    public NdJavaScript(WebView webView) {
    }
}
