/*
 * Uploads a batch of stored error records in one request to batchError, under the payload key
 * errors and the forbid key error. The constructor puts the records into a BatchEntity, and send
 * does nothing when that batch is empty. The records are deleted, together with the files of any
 * ExceptionEntity items, only after a SUCCESS response or the server's -8 forbid code. Every other
 * outcome only logs and leaves the records stored.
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
 * 异常批量上传辅助任务
 */
public class BatchErrorTask extends BaseEvent<BatchEntity> {
    public BatchErrorTask(Context context, List<BaseSingleEntity> recordEntries) {
        // The base gets an empty external session id and no extra; the records are added once the
        // entity exists.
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
        // Returning null makes send() stop before beforeSend or any network call.
        if (entity.isEmpty()) {
            return null;
        }

        BaseResponse request = new BatchErrorRequest();
        request.setListener(this);
        return request;
    }

    @Override
    public void persistEntity() {
        // All records of the batch are deleted together; then ExceptionEntity items run
        // deleteFile.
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
        return "error";
    }

    @Override
    protected String getPayloadKey() {
        return "errors";
    }

    @Override
    public void onSuccess(String response, String tag) {
        // Anything other than exactly SUCCESS counts as failure: each record is logged as JSON and
        // stays stored.
        if ("SUCCESS".equals(response)) {
            AnalyticsLog.logDebug(context, "NdAnalytics",
                            "异常事件批量上传成功");
            // 数据删除
            persistEntity();
        } else {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "异常事件批量上传失败1：" + tag);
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
        // Network or server errors (-1, -2, -3, -6) are only logged, so the records remain for a
        // later batch.
        if (type == -1 || type == -2 || type == -6 || type == -3) {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "异常事件批量上传失败：网络异常或服务器内部错误，重新存储");
        } else if (type == -8) {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "异常事件批量上传失败：服务端禁止上报，删除数据");
            // Flags error as forbidden in the shared map before the batch and its files are
            // deleted.
            ConstantParam.forbidMap.put(getForbidKey(), true);
            // 数据删除
            persistEntity();
        } else {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "异常事件批量上传异常1：" + e.getMessage());
        }
    }

    private class BatchErrorRequest extends BaseResponse {
        @Override
        public byte[] buildRequestBody() {
            // Asks the enclosing task for a newly signed and encrypted body each time it is
            // called.
            return BatchErrorTask.this.buildRequestBody().getBytes();
        }

        @Override
        public String getUrl() {
            return SdkFacade.getApiUrl()
                            + "batchError";
        }
    }
}
