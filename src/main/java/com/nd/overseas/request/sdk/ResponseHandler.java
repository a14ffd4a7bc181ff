/*
 * Android Handler that turns Messages posted to its Looper into calls on whichever callback
 * matches msg.what, running on that Looper's thread. arg1 carries the msec value handed back to
 * every callback, arg2 a status or id, and obj an optional payload whose type depends on what. A
 * callback left null makes its messages a no-op. Progress and result messages are also dropped
 * unless RequestManager still returns a connection for that msec. Success, failure, object and
 * exception callbacks are set through setters; result, progress and string callbacks are public
 * fields assigned directly.
 */
package com.nd.overseas.request.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResponseHandler extends Handler {
	public interface SuccessCallback {
		void onSuccess(int msec, int status);
	}

	public interface FailureCallback {
		void onFailure(int msec, int status);
	}

    public interface ResultCallback2 {
        void onResult(int msec, int connectID);
    }

	public interface ObjectCallback {
		void onObject(int msec, int status, Object callBackObject);
	}

	public interface ExceptionCallback {
		void onException(int msec, int status, Exception e);
	}
	
	public interface CodeCallback {
		void onCode(int code);
	}

    public interface ProgressCallback {
        void onProgress(int msec, long alreadySend, long totalLength);
    }

	public interface StringCallback {
		void onString(int msec, String result);
	}

	// Message.what values dispatched by handleMessage
	private static final int WHAT_CODE_MASK = -2;
	/**
	 * Each value is exactly one case label in handleMessage, so the values must stay distinct, and
	 * senders must post with these same numbers.
	 */
	private static final int WHAT_EXCEPTION_MASK = -1;
	private static final int WHAT_SUCCESS_MASK = 0;
	private static final int WHAT_FAILURE_MASK = 1;
	private static final int WHAT_RESULT_MASK = 2;
	private static final int WHAT_OBJECT_MASK = 3;
	private static final int WHAT_PROGRESS_MASK = 4;
	private static final int WHAT_STRING_MASK = 5;

	private SuccessCallback successCallback;
	private FailureCallback failureCallback;

    public ResultCallback2 resultCallback;
    private ObjectCallback objectCallback;
    private ExceptionCallback exceptionCallback;
    private CodeCallback codeCallback;
    public ProgressCallback progressCallback;
    public StringCallback stringCallback;

	/**
	 * The looper fixes the thread on which every callback runs, for example the main looper when
	 * callbacks touch views.
	 */
	public ResponseHandler(Looper looper) {
		super(looper);
	}

	public void setSuccessCallback(SuccessCallback successCallback) {
		this.successCallback = successCallback;
	}

	public void setFailureCallback(FailureCallback failureCallback) {
		this.failureCallback = failureCallback;
	}
	public void setObjectCallback(ObjectCallback objectCallback) {
		this.objectCallback = objectCallback;
	}

	public void setExceptionCallback(ExceptionCallback exceptionCallback) {
		this.exceptionCallback = exceptionCallback;
	}

	@Override
	public void handleMessage(Message msg) {
		// A what value with no matching case falls to default and is ignored.
		switch (msg.what) {
		case WHAT_SUCCESS_MASK:
			if (this.successCallback != null)
				this.successCallback.onSuccess(msg.arg1, msg.arg2);
			break;
		case WHAT_FAILURE_MASK:
			if (this.failureCallback != null)
				this.failureCallback.onFailure(msg.arg1, msg.arg2);
			break;
		// obj must be an Exception or null; any other type throws ClassCastException here.
		case WHAT_EXCEPTION_MASK:
			if (this.exceptionCallback != null)
				this.exceptionCallback.onException(msg.arg1, msg.arg2,
						(Exception) msg.obj);
			break;
		case WHAT_OBJECT_MASK:
			if (this.objectCallback != null)
				this.objectCallback.onObject(msg.arg1, msg.arg2, msg.obj);
			break;
		case WHAT_STRING_MASK:
			if (this.stringCallback != null)
				this.stringCallback.onString(msg.arg1, (String) msg.obj);
			break;
		case WHAT_CODE_MASK:
			if (this.codeCallback != null)
				this.codeCallback.onCode(msg.arg1);
			break;
        case WHAT_PROGRESS_MASK:
            // The RequestManager lookup is repeated for every message, so progress stops being
            // delivered once it returns null for this msec.
            if (this.progressCallback != null && RequestManager.getInstance()
                    .openConnection(msg.arg1) != null) {
                // obj must be a Long array with at least two entries, amount sent so far and then
                // total length; a null entry would throw on unboxing.
                Long[] temp = (Long[])msg.obj;
                this.progressCallback.onProgress(msg.arg1, temp[0], temp[1]);
            }
            break;
        case WHAT_RESULT_MASK:
            if (this.resultCallback != null && RequestManager.getInstance()
                    .openConnection(msg.arg1) != null) {
                this.resultCallback.onResult(msg.arg1, msg.arg2);
            }
            break;
		default:
			break;
		}

	}
}
