/*
 * Custom log event with its own upload task, which posts to the API URL plus "log" and reports to
 * this object. The constructor writes the deviceType argument into the entity's target and
 * externalSdkVersion into its event name. It is sent with event type "log_event" and uses "log" as
 * both forbid key and payload key.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;
import com.nd.analytics.network.response.BaseResponse;
import com.nd.analytics.sdk.core.SdkFacade;

public class LogRequest extends BaseEvent<CustomEntity>{
    public LogRequest(Context context,
                         String deviceType,
                         String externalSdkVersion,
                         String userId,
                         String appAccessToken,
                         String category
    ) {
        super(context, userId, appAccessToken);
        entity.setTarget(deviceType);
        entity.setEventName(externalSdkVersion);
        entity.setCategory(category);
    }

    @Override
    protected BaseResponse createUploadTask() {
        // Making this request the listener lets BaseEvent's success and error handling run for log
        // uploads.
        BaseResponse uploadTask = new LogRequestBody();
        uploadTask.setListener(this);
        return uploadTask;
    }

    @Override
    protected String getEventType() {
        return "log_event";
    }

    @Override
    public String getForbidKey() {
        return "log";
    }

    @Override
    protected String getPayloadKey() {
        return "log";
    }

    class LogRequestBody extends BaseResponse {

        @Override
        public String getUrl() {
            return SdkFacade.getApiUrl() + "log";
        }

        @Override
        public byte[] buildRequestBody() {
            return LogRequest.this.buildRequestBody().getBytes();
        }
    }

}
