/*
 * Uploads a batch of stored log records in one request to batchLog, under the payload key logs and
 * the forbid key log. The constructor moves the records into a BatchEntity, and send is skipped
 * when it is empty. A SUCCESS response or the server's -8 code deletes the whole batch, including
 * files held by ExceptionEntity items. Other responses and errors are logged and the records kept.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.BatchEntity;
import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.network.response.BaseResponse;
import com.nd.analytics.sdk.core.SdkFacade;
import com.nd.analytics.storage.CipherDataHelper;

import java.util.List;

/**
 * 日志事件批量上传任务
 */
public class BatchLogTask extends BaseEvent<BatchEntity> {
    public BatchLogTask(Context context, List<BaseSingleEntity> recordEntries) {
        // Passes an empty external session id and null extra to the base, then fills the batch.
        super(context, "", null);
        // 构建任务
        entity.initEntities(context, recordEntries);
    }

    @Override
    protected String getEventType() {
        return null;
    }

    @Override
    protected BaseResponse createUploadTask() {
        // An empty batch returns null, which send() treats as nothing to upload.
        if (entity.isEmpty()) {
            return null;
        }

        BaseResponse request = new BatchLogRequest();
        request.setListener(this);
        return request;
    }

    @Override
    public void persistEntity() {
        // Deletes the whole batch in one call before running deleteFile on ExceptionEntity items.
        List<BaseSingleEntity> recordEntries = entity.getEntities();
        CipherDataHelper.getInstance(context).deleteRecords(recordEntries);
        for (BaseSingleEntity singleEntity : recordEntries) {
            if (singleEntity instanceof ExceptionEntity) {
                ((ExceptionEntity) singleEntity).deleteFile();
            }
        }
    }

    @Override
    public String getForbidKey() {
        return "log";
    }

    @Override
    protected String getPayloadKey() {
        return "logs";
    }

    @Override
    public void onSuccess(String response, String tag) {
        // Any response except the exact text SUCCESS leaves the records stored and logs each as
        // JSON.
        if ("SUCCESS".equals(response)) {
            AnalyticsLog.logDebug(context, "NdAnalytics",
                            "日志事件批量上传成功");
            // 数据删除
            persistEntity();
        } else {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "日志事件批量上传失败1：" + tag);
            if (null != entity) {
                List<BaseSingleEntity> recordEntries = entity.getEntities();
                for (BaseSingleEntity singleEntity : recordEntries) {
                    AnalyticsLog.logDebug(context, "NdAnalytics", singleEntity.toJson().toString());
                }
            }
        }
    }

    @Override
    public void onError(int type, Exception e) {
        // Codes -1, -2, -3 and -6 only log; the stored logs stay for a later attempt.
        if (type == -1 || type == -2 || type == -6 || type == -3) {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "日志事件批量上传失败：网络异常或服务器内部错误，重新存储");
        } else if (type == -8) {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "日志事件批量上传失败：服务端禁止上报，删除数据");
            // Marks log as forbidden in the shared map, then removes the batch.
            ConstantParam.forbidMap.put(getForbidKey(), true);
            // 数据删除
            persistEntity();
        } else {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "日志事件批量上传异常1：" + e.getMessage());
        }
    }


    private class BatchLogRequest extends BaseResponse {
        @Override
        public byte[] buildRequestBody() {
            // Each call produces a new signed, encrypted body from the enclosing task.
            return BatchLogTask.this.buildRequestBody().getBytes();
        }

        @Override
        public String getUrl() {
            return SdkFacade.getApiUrl()
                            + "batchLog";
        }
    }
}
