/*
 * Holds one OkHttpClient for the process, built on first request under a lock with 15-second
 * connect, read and write timeouts, and returned to every later caller.
 */
package com.nd.net.utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttpClient，各请求通过 newBuilder() 派生
 */
public class OkHttpManager {

    private static final OkHttpManager instance = new OkHttpManager();

    private OkHttpClient client;

    public static OkHttpManager getInstance() {
        return instance;
    }

    public synchronized OkHttpClient getOkHttpClient(Context context) {
        // Later calls return this same client, so settings changed on a derived builder do not
        // affect it.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
