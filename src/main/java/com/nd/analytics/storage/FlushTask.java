/*
 * Drains the CipherDataHelper's pending-write queue while holding the helper's monitor, inserting
 * each queued entity into the table named by its key and marking its event id as enabled. Batch
 * entities are expanded so each contained single entity is inserted and marked on its own. When
 * the queue is found empty the task clears flushScheduled and ends, so a later write can schedule
 * a new flush.
 */
package com.nd.analytics.storage;

import com.nd.analytics.model.entity.AnalyticsEvent;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.BatchEntity;

import java.util.List;

/**
 * 写数据任务
 */
class FlushTask implements Runnable {
    final CipherDataHelper manager;

    FlushTask(CipherDataHelper manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager) {
            while (true) {
                if (manager.pendingWrites.isEmpty()) {
                    manager.flushScheduled = false;
                    return;
                }

                try {
                    // A null poll is handled like the empty case: the flag is cleared and the task
                    // ends.
                    PendingWrite task = manager.pendingWrites.poll();
                    if (task != null) {
                        String getTableName = task.getKey();
                        AnalyticsEvent getEntity = task.getEntity();
                        if (getEntity instanceof BaseSingleEntity) {
                            manager.insertRecord(getTableName, (BaseSingleEntity)getEntity);
                            manager.setTableEnabled(((BaseSingleEntity)getEntity).getEventId(), true);
                        } else if (getEntity instanceof BatchEntity) {
                            List<BaseSingleEntity> list = ((BatchEntity)getEntity).getEntities();
                            if (list != null && list.size() > 0) {
                                for (BaseSingleEntity baseSingleEntity : list) {
                                    manager.insertRecord(getTableName, baseSingleEntity);
                                    manager.setTableEnabled(baseSingleEntity.getEventId(), true);
                                }
                            }
                        }
                    } else {
                        manager.flushScheduled = false;
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
