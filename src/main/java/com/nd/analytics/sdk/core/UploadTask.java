/*
 * Uploads stored events in batches. It handles one event type, or, when the type is null, common
 * events, errors and log events in that order. Each type's events are read from CipherDataHelper
 * and split into slices of the manager's upload size. A slice is sent followed by a batch wait, or
 * handed to persistEntity when its forbid key is set. With no network nothing is read, and every
 * path ends by restarting the manager's upload timer.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.common.utils.device.NetworkUtils;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.request.BatchErrorTask;
import com.nd.analytics.request.BatchEventTask;
import com.nd.analytics.request.BatchLogTask;
import com.nd.analytics.storage.CipherDataHelper;

import java.util.List;

/**
 * 上传Db中的数据
 */
class UploadTask implements Runnable {
    final AnalyticsManager engine;
    final Context context;
    final String eventType;

    UploadTask(AnalyticsManager engine, Context context, String eventType) {
        this.engine = engine;
        this.context = context;
        this.eventType = eventType;
    }

    @Override
    public void run() {

        // Offline runs skip every query but still restart the upload timer before returning.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AnalyticsLog.logWarn(context, "NdAnalytics", "无网络，uploadDbEvent暂不上报");
            engine.restartUploadTimer(context);
            return;
        }

        // Read once per run and used for all three types; it must be positive, because the loop
        // bound i * maxSize only grows when it is.
        int maxSize = engine.getUploadEventSize();

        // A non-null type other than the three names matches no block, so only the timer restart
        // happens.
        if ((null == eventType) || "common_event".equals(eventType)) {
            final CipherDataHelper cipherDataHelper = CipherDataHelper.getInstance(context);
            final List<BaseSingleEntity> commonEventItem = cipherDataHelper.queryEvents("common_event");
            if (commonEventItem != null && !commonEventItem.isEmpty()) {
                BatchEventTask task;
                int totalSize = commonEventItem.size();
                // With 250 events and maxSize 100, the slices are [0,100), [100,200) and
                // [200,250), and the loop stops at i = 3 because 300 is not below 250.
                for (int i = 0; totalSize > i * maxSize; i++) {
                    int fromIndex = i * maxSize;
                    int toIndex = Math.min(((i * maxSize) + maxSize), totalSize);
                    // subList returns a view backed by the queried list, not a copy.
                    List<BaseSingleEntity> subList = commonEventItem.subList(fromIndex, toIndex);
                    task = new BatchEventTask(context, subList);
                    // Each slice checks its own forbid key, so a forbidden batch is kept through
                    // persistEntity rather than dropped, and only sent batches are followed by the
                    // wait.
                    if (!SdkFacade.isForbidden(task.getForbidKey())) {
                        task.send(false);
                        engine.waitBatchInterval();
                    } else {
                        task.persistEntity();
                    }
                }
            }

        }

        // Error events use the same slicing and forbid handling, with BatchErrorTask.
        if (null == eventType || "error".equals(eventType)) {
            final CipherDataHelper cipherDataHelper = CipherDataHelper.getInstance(context);
            final List<BaseSingleEntity> errorEventItem = cipherDataHelper.queryEvents("error");
            if (errorEventItem != null && !errorEventItem.isEmpty()) {
                BatchErrorTask task;
                int totalSize = errorEventItem.size();
                for (int i = 0; totalSize > i * maxSize; i++) {
                    int fromIndex = i * maxSize;
                    int toIndex = Math.min(((i * maxSize) + maxSize), totalSize);
                    List<BaseSingleEntity> subList = errorEventItem.subList(fromIndex, toIndex);
                    task = new BatchErrorTask(context, subList);
                    if (!SdkFacade.isForbidden(task.getForbidKey())) {
                        task.send(false);
                        engine.waitBatchInterval();
                    } else {
                        task.persistEntity();
                    }
                }
            }
        }

        // Log events use the same handling with BatchLogTask and come last when every type is
        // processed.
        if (null == eventType || "log_event".equals(eventType)) {
            final CipherDataHelper cipherDataHelper = CipherDataHelper.getInstance(context);
            final List<BaseSingleEntity> logEventItem = cipherDataHelper.queryEvents("log_event");
            if (logEventItem != null && !logEventItem.isEmpty()) {
                BatchLogTask task;
                int totalSize = logEventItem.size();
                for (int i = 0; totalSize > i * maxSize; i++) {
                    int fromIndex = i * maxSize;
                    int toIndex = Math.min(((i * maxSize) + maxSize), totalSize);
                    List<BaseSingleEntity> subList = logEventItem.subList(fromIndex, toIndex);
                    task = new BatchLogTask(context, subList);
                    if (!SdkFacade.isForbidden(task.getForbidKey())) {
                        task.send(false);
                        engine.waitBatchInterval();
                    } else {
                        task.persistEntity();
                    }
                }
            }
        }

        // Reached after all selected types, whether or not anything was sent.
        engine.restartUploadTimer(context);
    }
}
