/*
 * Heartbeat upload on top of BaseEvent. Its task posts BaseEvent's request body to the API URL
 * plus "heart" and reports back to this object. saveEntity stores nothing, and submit goes
 * straight to resend. Error code -8 sets the "heart" entry of ConstantParam.forbidMap.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.HeartEntity;
import com.nd.analytics.network.response.BaseResponse;
import com.nd.analytics.sdk.core.SdkFacade;

public class HeartRequest extends BaseEvent<HeartEntity> {
    public HeartRequest(Context context, String appAccessToken) {
        // The empty string takes the user id position of the BaseEvent constructor.
        super(context, "", appAccessToken);
    }

    @Override
    public void onSuccess(String ndAnalytics, String errorMessage) {
        AnalyticsLog.logDebug(context, "NdAnalytics", "心跳上报成功");
    }

    @Override
    protected BaseResponse createUploadTask() {
        BaseResponse uploadTask = new HeartRequestBody();
        uploadTask.setListener(this);
        return uploadTask;
    }

    @Override
    protected String getEventType() {
        return null;
    }

    @Override
    public String getForbidKey() {
        return "heart";
    }

    @Override
    protected String getPayloadKey() {
        return "heart";
    }

    @Override
    public void saveEntity() {
        //do nothing
    }

    @Override
    public void submit() {
        resend();
    }

    @Override
    public void onError(int errorCode, Exception e) {
        // Only -8 sets the forbid flag; every error code, -8 included, is still logged below.
        if (-8 == errorCode) {
            ConstantParam.forbidMap.put(getForbidKey(), true);
            AnalyticsLog.logDebug(context, "NdAnalytics", "心跳事件禁止上报");
        }
        // getEventType returns null here, so the line reads "event:null::errorCode=...".
        AnalyticsLog.logDebug(context, "NdAnalytics",
                "event:" + getEventType() + "::errorCode=" + errorCode + ";Exception=" + e);
    }

    class HeartRequestBody extends BaseResponse {

        @Override
        public String getUrl() {
            return SdkFacade.getApiUrl() + "heart";
        }

        @Override
        public byte[] buildRequestBody() {
            // The body string is encoded with the platform default charset.
            return HeartRequest.this.buildRequestBody().getBytes();
        }
    }
}
