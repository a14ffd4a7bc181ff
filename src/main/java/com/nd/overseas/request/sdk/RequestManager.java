/*
 * Lazily created singleton that forwards every call to one shared HttpWorker. Connection lookup,
 * sending and cancellation all take the same int msec value that callers and ResponseHandler pass
 * around. Only the body-carrying send chooses between two HttpWorker paths.
 */
package com.nd.overseas.request.sdk;

import android.content.Context;

import com.nd.overseas.internal.NdSdkCore;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class RequestManager {

	private static RequestManager instance;
	/**
	 * Static, but assigned in the private constructor, so it is set only after getInstance has
	 * created the instance; always reach it through getInstance.
	 */
	private static HttpWorker httpWorker;

	private RequestManager() {
		httpWorker = new HttpWorker();
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first calls build only one
	 * instance and one HttpWorker.
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	public HttpURLConnection openConnection(int msec) {
		return httpWorker.openConnection(msec);
	}

	public int sendRequest(String url, ByteData byteData,
	            HashMap<String, Object> headers, ResponseHandler responseHander,
	            Context context) {
		return httpWorker.sendRequest(url, byteData, headers, responseHander, context);
	}

	public int sendRequestWithBody(String url, int method, byte[] body,
			ByteData byteData, HashMap<String, Object> headers,
			ResponseHandler responseHander, Context context) {
		// Checked on every call: the OkHttp path is used only when app info exists and enables it;
		// null app info falls to HttpWorker.sendRequestWithBody.
		if(NdSdkCore.getInstance().getAppInfo()!=null && NdSdkCore.getInstance().getAppInfo().isOkHttp()){
			return httpWorker.sendRequestByOkHttp(url, method, body, byteData, headers, responseHander, context);
		}else{
			return httpWorker.sendRequestWithBody(url, method, body, byteData, headers,
					responseHander, context);
		}

	}

	public void cancelRequest(int msec, ResponseHandler responseHander) {
		httpWorker.cancelRequest(msec, responseHander);
	}
}
