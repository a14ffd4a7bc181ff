/*
 * Sends a form-encoded POST on a background thread and reports the response body or an error
 * string through HttpCallback. post encodes the map with encodeParams, writes it, and on HTTP 200
 * reads the whole body with readStream. Callbacks run on the worker thread, so callers must switch
 * threads themselves, as NotifyManager does with a Handler.
 */
package com.nd.paysdk.googlepay.utils;

import android.content.Context;
import android.util.Log;

import com.nd.paysdk.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    private static String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // True only before the first entry, so "&" goes between pairs and never in front. For
            // example, {a=1, b=x y} gives "a=1&b=x+y", in the map's iteration order.
            boolean paramsEncoded = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (paramsEncoded) {
                    paramsEncoded = false;
                } else {
                    encodedParams.append("&");
                }
                // Only values are URL-encoded; keys are appended as they are. A null value makes
                // URLEncoder.encode throw, which ends the loop, and the partial string built so
                // far is returned.
                encodedParams.append(param.getKey()).append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedParams.toString();
    }

    public static void post(final Context context, final String urlStr, final Map<String, String> params, final HttpCallback callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    // 15 s to connect here and 30 s to read (set below). A timeout surfaces as an
                    // IOException and goes to onError with its message.
                    connection.setConnectTimeout(15000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String paramEncode = encodeParams(params);
                    byte[] data = paramEncode.getBytes();
                    // Set from the byte array rather than the string, so it matches the number of
                    // bytes written below.
                    connection.setRequestProperty("Content-Length", String.valueOf(data.length));

                    connection.setReadTimeout(30000);

                    outputStream = connection.getOutputStream();
                    outputStream.write(data);
                    int response = connection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, is reported as
                    // "network_error" without reading the body.
                    if (response == HttpURLConnection.HTTP_OK) {
                        inputStream = connection.getInputStream();
                        byte[] body = readStream(inputStream);
                        // readStream returns null only on a read failure. An empty body gives an
                        // empty array and still counts as success.
                        if (body == null) {
                            callback.onError("network_error");
                        } else {
                            callback.onSuccess(body);
                        }
                    } else {
                        callback.onError("network_error");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e.getMessage());
                } finally {
                    // Runs on every path, and a failure while closing is only printed, so it never
                    // replaces the callback already made.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                            Log.d("paysdk", "outputStream.close");
                        }
                        if (connection != null) {
                            connection.disconnect();
                            Log.d("paysdk", "connection.disconnect");
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Reads until end of stream in 1 KB chunks; a read error returns null.
     */
    private static byte[] readStream(InputStream stream) {
        ByteArrayOutputStream boutput = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len;
        try {
            while ((len = stream.read(buffer)) != -1) {
                boutput.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return boutput.toByteArray();
    }


    public interface HttpCallback {
        void onError(String msg);

        void onSuccess(byte[] data);
    }

}
