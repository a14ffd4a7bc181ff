/*
 * Opens an HttpURLConnection for a URL, choosing how by the current network. A connected Wi-Fi
 * gives a direct connection. Otherwise, if the mobile network is connected, openProxyConnection
 * uses the system default proxy when one is set. With neither network connected, a direct
 * connection is still returned. Opening does not connect, so network errors surface only when the
 * caller uses the connection.
 */
package com.nd.analytics.net.http.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class ConnectionFactory {
    /**
     * APN配置的content provider地址
     */
    private static Uri carriersUri = Uri
            .parse("content://telephony/carriers");
    private static final Uri preferApnUri = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Any exception here, such as a non-HTTP URL failing the cast, is printed and yields null,
     * which callers must check.
     */
    public static HttpURLConnection openConnection(Context context, URL url) {
        HttpURLConnection connection = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // 判断wifi连接是否可用
            if (netWorkInfo != null && netWorkInfo.isAvailable() && netWorkInfo.isConnected()) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                // 取wifi之外的其他网络连接信息
                netWorkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // 存在可用网络连接(this is available)
                if (netWorkInfo != null && netWorkInfo.isAvailable()
                        && netWorkInfo.isConnected()) {
                    connection = openProxyConnection(context, url);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
            }

            return connection;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * Uses only the platform's default proxy setting, and makes a plain connection when no proxy
     * host is set.
     */
    private static HttpURLConnection openProxyConnection(Context context, URL url)
            throws IOException {

        // 判断代理是否存在
        if (Proxy.getDefaultHost() != null) {
            try {
                // The proxy type is the uppercased protocol, so "http" gives Proxy.Type.HTTP,
                // while "https" has no matching constant and valueOf throws, which the empty catch
                // turns into a direct connection.
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.valueOf(url
                        .getProtocol().toUpperCase()), new InetSocketAddress(
                        android.net.Proxy.getDefaultHost(), android.net.Proxy
                        .getDefaultPort()));
                return (HttpURLConnection) url.openConnection(proxy);
            } catch (Exception localException) {
            }
            return (HttpURLConnection) url.openConnection();
        }

        return (HttpURLConnection) url.openConnection();
    }
}
