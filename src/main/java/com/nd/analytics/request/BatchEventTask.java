/*
 * Uploads a batch of stored event records in one request to batchEvent, under the payload key
 * events and the forbid key event. The constructor fills a BatchEntity. send skips the network and
 * saveEntity skips the database when that batch is empty. Only a SUCCESS response or the server's
 * -8 code deletes the records, and the files of any ExceptionEntity items among them. Other
 * results are logged, so the rows stay stored.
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
 * 事件批量上传辅助任务
 */
public class BatchEventTask extends BaseEvent<BatchEntity> {
    public BatchEventTask(Context context, List<BaseSingleEntity> recordEntries) {
        // Empty external session id and null extra go to the base; the records are then loaded
        // into the batch entity.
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
        // A null request tells send() to return at once.
        if (entity.isEmpty()) {
            return null;
        }

        BaseResponse request = new BatchEventRequest();
        request.setListener(this);
        return request;
    }

    @Override
    public void persistEntity() {
        // Deletes every record of the batch in one call, then runs deleteFile on any
        // ExceptionEntity among them.
        List<BaseSingleEntity> recordEntries = entity.getEntities();
        CipherDataHelper.getInstance(context).deleteRecords(recordEntries);
        for (BaseSingleEntity singleEntity : recordEntries) {
            if (singleEntity instanceof ExceptionEntity) {
                ((ExceptionEntity) singleEntity).deleteFile();
            }
        }
    }

    @Override
    public void saveEntity() {
        // With no records nothing is inserted and beforeSend is not called.
        if (entity.isEmpty()) {
            return;
        }
        super.saveEntity();
    }

    @Override
    public String getForbidKey() {
        // The same key as AdvancedEventTask, so a -8 reply here also marks single advanced events
        // as forbidden in forbidMap.
        return "event";
    }

    @Override
    protected String getPayloadKey() {
        return "events";
    }

    @Override
    public void onSuccess(String response, String tag) {
        // Only the exact text SUCCESS deletes; any other reply logs every record's JSON and keeps
        // them stored.
        if ("SUCCESS".equals(response)) {
            AnalyticsLog.logDebug(context, "NdAnalytics",
                            "event事件批量上传成功");
            // 数据删除
            persistEntity();
        } else {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "event事件批量上传失败1：" + tag);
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
        // For -1, -2, -3 and -6 the batch is only logged, not deleted.
        if (type == -1 || type == -2 || type == -6 || type == -3) {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "event事件批量上传失败：网络异常或服务器内部错误，重新存储");
        } else if (type == -8) {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "event事件批量上传失败：服务端禁止上报，删除数据");
            // The forbid flag is set in the shared map first, then every record of the batch is
            // removed.
            ConstantParam.forbidMap.put(getForbidKey(), true);
            // 数据删除
            persistEntity();
        } else {
            AnalyticsLog.logError(context, "NdAnalytics",
                            "event事件批量上传异常1：" + e.getMessage());
        }
    }


    private class BatchEventRequest extends BaseResponse {
        @Override
        public byte[] buildRequestBody() {
            // The body is rebuilt from the task on each call, with a fresh nonce and timestamp.
            return BatchEventTask.this.buildRequestBody().getBytes();
        }

        @Override
        public String getUrl() {
            return SdkFacade.getApiUrl()
                            + "batchEvent";
        }
    }
}
