/*
 * httpPost() builds a form body from the map, sends it over one HttpURLConnection and reads the
 * whole answer as UTF-8 text. Every failure ends in the catch, which logs it and returns an empty
 * string. This includes a null map, a network error and an HTTP error status.
 */
package com.u8.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.u8.sdk.log.Log;

/**
 * HTTP calls of the SDK to the game's servers.
 */
public class U8HttpUtils {

	/**
	 * Posts the parameters form-encoded and returns the body of the answer, or "" when the
	 * request fails.
	 */
	public static String httpPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs keep the map's iteration order; {a="1 2", b=null} becomes "a=1+2&b=".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream() throws for error statuses such as 404, so their bodies are never
			// read.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			Log.e("U8SDK", "httpPost " + url + " failed: " + e);
			return "";
		} finally {
			// conn stays null when the failure came before openConnection(), for example while
			// encoding the body.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
