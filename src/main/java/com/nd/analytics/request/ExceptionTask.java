/*
 * Reports one captured Throwable as an error event; the type, payload key and forbid key are all
 * error, and uploads go to the error endpoint. The entity keeps a file beside its database row.
 * saveEntity writes the file before the base inserts the row, and onSuccess deletes the file only
 * for a SUCCESS response, while the base deletes the row.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.network.response.BaseResponse;
import com.nd.analytics.sdk.core.SdkFacade;

public class ExceptionTask extends BaseEvent<ExceptionEntity> {

    @Override
    public void onSuccess(String response, String tag) {
        // The base class deletes the stored record for any response; deleteFile runs only when
        // the response is "SUCCESS".
        super.onSuccess(response, tag);

        if ("SUCCESS".equals(response)) {
            entity.deleteFile();
        }

    }

    public ExceptionTask(Context context, Throwable ex,
                         int errorType,
                         int logLevel,
                         String comType,
                         String category,
                         String extra) {
        // comType is stored as the external SDK version; the base receives an empty external
        // session id and the extra text.
        super(context, "", extra);

        entity.setContext(context);
        entity.setException(ex);
        entity.setErrorType(errorType);

        entity.setCategory(category);
        entity.setExternalSdkVersion(comType);
        entity.setLogLevel(logLevel);
    }

    @Override
    protected BaseResponse createUploadTask() {
        BaseResponse request = new ExceptionRequest();
        request.setListener(this);
        return request;
    }

    @Override
    public void saveEntity() {
        // The file is written first, so the row is inserted only after saveToFile returns.
        entity.saveToFile();
        super.saveEntity();
    }

    @Override
    public void onError(int type, Exception e) {
        // The base handles -8 by flagging error in forbidMap and deleting the stored row.
        super.onError(type, e);
        if ("FORBID".equals(type)) {
            ConstantParam.forbidMap.put(getForbidKey(), true);
            entity.deleteFile();
        }
    }

    @Override
    protected String getEventType() {
        return "error";
    }

    @Override
    public String getForbidKey() {
        return "error";
    }

    @Override
    protected String getPayloadKey() {
        return "error";
    }

    class ExceptionRequest extends BaseResponse {
        @Override
        public byte[] buildRequestBody() {
            return ExceptionTask.this.buildRequestBody().getBytes();
        }

        @Override
        public String getUrl() {
            return SdkFacade.getApiUrl()
                            + "error";
        }
    }
}
