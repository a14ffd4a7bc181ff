/*
 * Relays each login outcome unchanged to a ThirdLoginCallback supplied at construction; every
 * method checks for null first, so a null callback makes each event a silent no-op.
 */
package com.nd.third.google.internal;

import android.content.Context;

import com.nd.overseas.third.login.ThirdLoginCallback;

/**
 * 转发包类，把各种结果转发给外部传入的回调
 *
 */
public class ForwardingLoginCallback implements ThirdLoginCallback {
    private ThirdLoginCallback callback;
    private Context context; // 或Activity
	
    public ForwardingLoginCallback(Context context, ThirdLoginCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void onCancel() {
	    if (callback != null) {
	        callback.onCancel();
	    }
	}

	@Override
	public void onCloseLoadingOnly() {
	    if (callback != null) {
            callback.onCloseLoadingOnly();
        }
	}

	@Override
	public void onError(int errorNo, String errorCode, String errormessage) {
		if (callback != null) {
		    // Error number, code and message pass through in the same order, with no mapping or
		    // translation.
		    callback.onError(errorNo, errorCode, errormessage);
		}
	}

	@Override
	public void onSuccess(String snsInfo) {
	    if (callback != null) {
            callback.onSuccess(snsInfo);
        }
	}

	@Override
	public void onTerminate() {
		if (callback != null) {
            callback.onTerminate();
        }
	}
}
