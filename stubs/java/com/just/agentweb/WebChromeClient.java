// Stand-in for com.just.agentweb.WebChromeClient (AgentWeb AAR): the framework client plus the old
// openFileChooser hooks, which a subclass overrides.
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }
}
