/*
 * Posted to the UI thread by EntityLoadTask to pass a load failure's code and message to that
 * task's callback; nothing happens when the callback is null.
 */
package com.nd.analytics.storage;

import java.util.List;

class ErrorNotifyTask implements Runnable {

    final int errorCode;

    final String errorMessage;

    final EntityLoadTask owner;

    ErrorNotifyTask(EntityLoadTask owner, int code, String message) {
        this.owner = owner;
        this.errorCode = code;
        this.errorMessage = message;
    }

    @Override
    public void run() {
        WriteTaskDispatcher.QueryCallback<List> callback = owner.callback;
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }

}
