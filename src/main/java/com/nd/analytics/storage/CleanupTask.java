/*
 * Callback that moves the entities loaded from a WriteTaskDispatcher table into the
 * CipherDataHelper store, then deletes the dispatcher's database.
 */
package com.nd.analytics.storage;

import com.nd.analytics.model.entity.AnalyticsEvent;
import com.nd.analytics.model.entity.BaseSingleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理数据任务
 */
class CleanupTask implements WriteTaskDispatcher.QueryCallback<List<BaseSingleEntity>> {
    final CipherDataHelper manager;

    CleanupTask(CipherDataHelper manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<BaseSingleEntity> obj) {
        // Nothing is inserted for a null or empty list; the delete still runs, and only after the
        // insert.
        if (obj != null && !obj.isEmpty()) {
            List<AnalyticsEvent> list = new ArrayList<>();
            for (BaseSingleEntity item : obj) {
                list.add(item);
            }
            this.manager.insertEvents(list);
        }
        WriteTaskDispatcher.getInstance(this.manager.context).deleteDatabase();
    }

    @Override
    public void onError(int code, String message) {
        // On any error, including the empty-data case, the database is deleted without copying
        // anything.
        WriteTaskDispatcher.getInstance(this.manager.context).deleteDatabase();
    }

}
