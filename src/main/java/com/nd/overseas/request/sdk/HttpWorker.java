/*
 * Accepts a request on the caller's thread and returns its id at once, then does the network work
 * on a pooled thread through either HttpURLConnection or one shared okhttp client. Each request is
 * registered under its id in connections or calls, both guarded by the worker's monitor, so
 * cancelRequest on another thread can abort it. The reply body goes into ByteData before the
 * outcome is posted, so on what 3 the handler finds it filled. Both engines read their timeouts
 * from NetworkConfig, in milliseconds.
 */
package com.nd.overseas.request.sdk;

import android.content.Context;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP engine of RequestManager. Each request gets an id and runs on a worker thread; the reply
 * body goes into the caller's ByteData and the outcome reaches the ResponseHandler as a message
 * with arg1 = id: 3 with the reply headers (a Map, or okhttp Headers) when a reply came, 1 with the
 * HTTP status when it is not 2xx/3xx, -1 with arg2 = -408 on a timeout or -1 on any other failure.
 */
class HttpWorker {
	private static final int WHAT_EXCEPTION = -1;
	private static final int WHAT_FAILURE = 1;
	private static final int WHAT_OBJECT = 3;

	/**
	 * Shared by both send paths, so an id names exactly one request whichever engine ran it;
	 * getAndIncrement keeps ids distinct across threads.
	 */
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Map<Integer, HttpURLConnection> connections = new HashMap<>();
	private final Map<Integer, Call> calls = new HashMap<>();
	/**
	 * A cached pool reuses idle threads and creates new ones on demand, so a slow request never
	 * delays another.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private OkHttpClient okHttpClient;

	/**
	 * Only a lookup: returns null before the worker thread has registered the connection, or after
	 * cancelRequest removed it.
	 */
	synchronized HttpURLConnection openConnection(int id) {
		return connections.get(id);
	}

	int sendRequest(final String url, final ByteData byteData, final HashMap<String, Object> headers,
					final ResponseHandler handler, Context context) {
		return sendRequestWithBody(url, 0, null, byteData, headers, handler, context);
	}

	int sendRequestWithBody(final String url, final int method, final byte[] body, final ByteData byteData,
							final HashMap<String, Object> headers, final ResponseHandler handler, Context context) {
		final int id = nextId.getAndIncrement();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					// Registered before connecting, so a cancel during connect or read can
					// disconnect it.
					synchronized (HttpWorker.this) {
						connections.put(id, connection);
					}
					connection.setConnectTimeout(NetworkConfig.connectTimeout);
					connection.setReadTimeout(NetworkConfig.readTimeout);
					if (headers != null) {
						for (Map.Entry<String, Object> header : headers.entrySet()) {
							connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
						}
					}
					// Any non-null body, even an empty one, makes the request a POST of raw bytes.
					if (body != null) {
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/octet-stream");
						OutputStream out = connection.getOutputStream();
						out.write(body);
						out.close();
					}
					int status = connection.getResponseCode();
					// Only 200 to 399 count as a reply. For example, 404 posts what 1 with arg2
					// 404 and leaves byteData untouched.
					if (status < 200 || status >= 400) {
						post(handler, WHAT_FAILURE, id, status, null);
						return;
					}
					byteData.setData(readAll(connection.getInputStream()));
					post(handler, WHAT_OBJECT, id, status, connection.getHeaderFields());
				} catch (SocketTimeoutException e) {
					post(handler, WHAT_EXCEPTION, id, -408, e);
				} catch (Exception e) {
					post(handler, WHAT_EXCEPTION, id, -1, e);
				}
			}
		});
		return id;
	}

	int sendRequestByOkHttp(String url, int method, byte[] body, final ByteData byteData,
							HashMap<String, Object> headers, final ResponseHandler handler, Context context) {
		final int id = nextId.getAndIncrement();
		// Built on the caller's thread, so an invalid url throws from this method instead of
		// reaching the handler.
		Request.Builder builder = new Request.Builder().url(url);
		if (headers != null) {
			for (Map.Entry<String, Object> header : headers.entrySet()) {
				builder.addHeader(header.getKey(), String.valueOf(header.getValue()));
			}
		}
		if (body != null) {
			builder.post(RequestBody.create(MediaType.parse("application/octet-stream"), body));
		}
		final Call call = client().newCall(builder.build());
		// Registered before the task is queued, so cancelRequest can cancel the call even before
		// it starts.
		synchronized (this) {
			calls.put(id, call);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = call.execute();
					if (response.code() < 200 || response.code() >= 400) {
						post(handler, WHAT_FAILURE, id, response.code(), null);
						return;
					}
					byteData.setData(response.body().bytes());
					post(handler, WHAT_OBJECT, id, response.code(), response.headers());
				} catch (SocketTimeoutException e) {
					post(handler, WHAT_EXCEPTION, id, -408, e);
				} catch (Exception e) {
					post(handler, WHAT_EXCEPTION, id, -1, e);
				}
			}
		});
		return id;
	}

	/**
	 * Checks both maps because the two engines share one id space; an id found in neither does
	 * nothing.
	 */
	synchronized void cancelRequest(int id, ResponseHandler handler) {
		HttpURLConnection connection = connections.remove(id);
		if (connection != null) {
			connection.disconnect();
		}
		Call call = calls.remove(id);
		if (call != null) {
			call.cancel();
		}
	}

	/**
	 * Built on first use and reused after that. It is synchronized so two first callers cannot
	 * build two clients, and the timeouts are read only at that build.
	 */
	private synchronized OkHttpClient client() {
		if (okHttpClient == null) {
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(NetworkConfig.connectTimeout, TimeUnit.MILLISECONDS)
					.readTimeout(NetworkConfig.readTimeout, TimeUnit.MILLISECONDS)
					.build();
		}
		return okHttpClient;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * With a null handler the outcome is dropped; otherwise the message carries arg1 = id and is
	 * queued on the handler's thread.
	 */
	private static void post(ResponseHandler handler, int what, int id, int arg2, Object obj) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, id, arg2, obj));
		}
	}
}
