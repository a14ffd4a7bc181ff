/*
 * Posted to the UI thread by EntityLoadTask to pass the loaded entity list, which may be empty, to
 * that task's callback if one is set.
 */
package com.nd.analytics.storage;

import java.util.List;

class SuccessNotifyTask implements Runnable {

    final List entities;

    final EntityLoadTask owner;

    SuccessNotifyTask(EntityLoadTask owner, List entities) {
        this.owner = owner;
        this.entities = entities;
    }

    @Override
    public void run() {
        WriteTaskDispatcher.QueryCallback<List> callback = owner.callback;
        if (callback != null) {
            callback.onSuccess(entities);
        }
    }

}
