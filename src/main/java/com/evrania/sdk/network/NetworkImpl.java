/*
 * Builds a form-encoded POST body from an encrypted, Base64-encoded request plus a flag derived
 * from it, sends it over HttpURLConnection and returns the UTF-8 response text. request assembles
 * the body, and sendPostRequest opens the connection through buildConnection, writes the body and
 * reads the reply through receiveResponse. request_with_times repeats request until a non-empty
 * result comes back. Every failure is caught and printed, so callers get null or an empty string
 * instead of an exception.
 */
package com.evrania.sdk.network;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.FlagUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 用于执行网络请求, 使用HttpURLConnection
 */
public class NetworkImpl {

	/**
	 * Used for both the connect and read timeouts, which HttpURLConnection takes in milliseconds,
	 * so each phase may take up to 30 seconds.
	 */
	private static int TIME_OUT = 30 * 1000;

	public static String request(RequestData requestData, String remoteUrl) {
		// 返回结果
		String response = null;

		// Null data, or a null or empty URL, skips the request and returns null.
		if ((requestData != null) && (remoteUrl != null) && !"".equals(remoteUrl)) {
			try {
				// 加密数据
				String base64Encoded = requestData.toBase64EncodedEncryptedData();
				// 参数A head
				String enc = "utf-8";
				String head = "data=";
				// The Base64 text is URL-encoded because characters such as '+', '/' and '=' would
				// otherwise be read as form syntax, with '+' decoding as a space.
				head += URLEncoder.encode(base64Encoded, enc);
				// 参数B 验证编码
				String flag = FlagUtil.generateFlag(base64Encoded);
				// The flag was computed over the Base64 text before URL encoding, not over the
				// encoded form that is sent.
				String tail = "&flag=";
				tail += URLEncoder.encode(flag, enc);
				// 发送请求
				response = sendPostRequest(remoteUrl, head + tail);
			} catch(Exception e) {
				// Any exception here, including one from encryption, leaves the response null.
				e.printStackTrace();
			}

		}

		return response;
	}

	/**
	 * 重复请求, 直到返回非空结果或次数用完
	 */
	public static String request_with_times(RequestData requestData, String remoteUrl, int times) {
		String res = null;
		if ((requestData != null) && (remoteUrl != null) && !"".equals(remoteUrl)) {
			// A zero or negative count still makes one attempt.
			if (times <= 0) {
				times = 1;
			}
			R2Logger.i("[network] api request url = "+remoteUrl);
			R2Logger.i("[network] plain request data = "+requestData.toString());
			// Attempts run back to back with no delay; for example, with times = 3 and three empty
			// replies, three requests are made and the last value, "", is returned.
			for (int i = 0; i < times; i++) {
				res = request(requestData, remoteUrl);
				if (R2Checker.isStringNotNullAndEmpty(res)) {
					return res;
				}
			}
		}
		return res;
	}

	/**
	 * 发送POST请求
	 */
	private static String sendPostRequest(String url, String params) {
		// Starts empty rather than null, so a failed connection or I/O error yields "".
		String response = "";

		R2Logger.d("xxx brand new request url => " + url);
		R2Logger.d("xxx brand new request params => " + params);
		HttpURLConnection conn = buildConnection(url);
		if (conn != null) {
			OutputStream os = null;
			DataOutputStream dos = null;
			try {
				os = conn.getOutputStream();
				dos = new DataOutputStream(os);
				// 发送请求参数
				dos.write(params.getBytes("utf-8"));
				dos.flush();

				response = receiveResponse(conn);
				conn.disconnect();
			} catch(IOException e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the streams are released whether or not the write or read
				// failed.
				closeStream(os);
				closeStream(dos);
			}
		}

		if (!TextUtils.isEmpty(response)) {
			R2Logger.d("request response => " + response);
		} else {
			R2Logger.e("request response => null(empty)");
		}
		return response;
	}

	/**
	 * 根据URL, 来获取HttpURLConnection对象
	 */
	private static HttpURLConnection buildConnection(String url) {
		// Stays null if the URL is malformed or the connection cannot be opened, in which case
		// sendPostRequest skips sending.
		HttpURLConnection conn = null;
		try {
			URL urlObj = new URL(url);
			conn = (HttpURLConnection)urlObj.openConnection();
			// 发送POST请求必须设置如下两行
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		} catch(Exception e) {
			e.printStackTrace();
		}

		return conn;
	}

	/**
	 * 解析返回的结果
	 */
	private static String receiveResponse(HttpURLConnection conn) {
		String response = "";
		InputStream is = null;
		ByteArrayOutputStream baos = null;

		try {
			int responseCode = conn.getResponseCode();
			R2Logger.d("HttpURLConnection responseCode => " + responseCode);

			// Any status other than 200, even another 2xx code, leaves the response empty.
			if (responseCode == HttpURLConnection.HTTP_OK) { // 正常响应

				is = conn.getInputStream(); // 获得输入流
				baos = new ByteArrayOutputStream();
				int len = 0;
				byte[] bytes = new byte[1024]; // 缓冲字节数组
				// Reads 1 KB chunks into one buffer and decodes only at the end, so a multi-byte
				// UTF-8 character split across two chunks still decodes correctly.
				while ((len = is.read(bytes)) > 0) {
					baos.write(bytes, 0, len);
				}
				response = new String(baos.toByteArray(), "utf-8");
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(is);
			closeStream(baos);
		}
		return response;
	}

	/**
	 * 关闭流
	 */
	private static void closeStream(Closeable res) {
		// Accepts null and swallows close errors, so cleanup in finally blocks never throws.
		if (res != null) {
			try {
				res.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
}
