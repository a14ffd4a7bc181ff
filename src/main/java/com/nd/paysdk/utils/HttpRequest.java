/*
 * Sends form-encoded POST requests on a background thread through ThreadUtils.runOnSubThread and
 * reports the outcome through RequestCallback. postAsync builds the body with getRequestData and
 * writes it. On HTTP 200 it reads the whole response with dealResponseResult and passes the bytes
 * to onSuccess. Other status codes and IOExceptions reach onFailed with the network-error string,
 * formatted with the code or the exception message. Both callbacks are invoked from inside the
 * background runnable, not on the main thread.
 */
package com.nd.paysdk.utils;

import android.content.Context;

import com.nd.paysdk.r.Res;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    public interface RequestCallback {
        void onFailed(String msg);

        void onSuccess(byte[] response);
    }

    private static byte[] dealResponseResult(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads the body in 1 KB chunks. An IOException mid-stream returns null.
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Entries are joined as key=value with '&' in the map's iteration order. Values are
     * URL-encoded as UTF-8 but keys are not; for example {a: "x y"} gives "a=x+y". If encoding
     * fails, as with a null value, "key=" has already been appended and stays without a value.
     */
    private static String getRequestData(Map<String, String> params) {
        StringBuilder stringBuffer = new StringBuilder();
        boolean isFirst = true;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuffer.append("&");
                }

                try {
                    stringBuffer.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                }

            }
        }
        return stringBuffer.toString();
    }

    public static void postAsync(final Context context, final String urlStr,
                                 final Map<String, String> params,
                                 final RequestCallback requestCallback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // A null params map yields an empty body with Content-Length 0.
                byte[] data = getRequestData(params).getBytes();
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The connect timeout is 15 seconds, and the read timeout set below is 30
                    // seconds.
                    conn.setConnectTimeout(15000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                    conn.setReadTimeout(30000);
                    // The body is written before getResponseCode, which then blocks until the
                    // status line arrives.
                    conn.getOutputStream().write(data);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        byte[] result = dealResponseResult(in);
                        // A failed read is turned into an IOException so that it takes the same
                        // onFailed path as other I/O errors.
                        if (result == null) {
                            throw new IOException("Response body read incomplete");
                        }
                        requestCallback.onSuccess(result);
                    } else {
                        // The error string is formatted with the HTTP status code as its argument,
                        // for example "404".
                        requestCallback
                                .onFailed(context.getApplicationContext().getString(Res.string.nd_error_network_error, String.valueOf(responseCode)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The exception message can be null, in which case it is formatted as "null".
                    requestCallback.onFailed(context.getApplicationContext().getString(Res.string.nd_error_network_error, e.getMessage()));
                }
            }
        });
    }

}
