/*
 * Writes cookies for a URL into the shared WebView CookieManager after clearing every existing
 * cookie, then syncs through CookieSyncManager. Also turns off script access from file URLs on a
 * given WebView.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.Map;

public class WebCookieHelper {

    /**
     * 设置cookie
     */
    public static void setCookies(Context context, String url, Map<String, String> cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookie clears cookies for every site, not only url.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        for (String name : cookies.keySet()) {
            String value = cookies.get(name);
            // Each entry becomes "name=value;" with no escaping, so a value containing ';' splits
            // into extra attributes.
            cookieManager.setCookie(url, name + "=" + value + ";");
        }
        CookieSyncManager.getInstance().sync();
    }

    public static void setCookie(Context context, String url, String cookiesStr) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookiesStr);
        CookieSyncManager.getInstance().sync();
    }

    public static void disableFileUrlAccess(WebView webView) {
        // Both setters exist only from API 16, hence the guard; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }

}
