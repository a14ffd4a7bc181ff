/*
 * Turns a storage error callback into a retry: any error code makes the held task resend.
 */
package com.nd.analytics.request;

import com.nd.analytics.storage.ErrorCallback;

/**
 * 重新上报
 */
class RetryCallback implements ErrorCallback {
    final BaseEvent task;

    RetryCallback(BaseEvent task) {
        this.task = task;
    }

    @Override
    public void onError(int errorCode, String message) {
        // 重新上报
        task.resend();
    }
}
