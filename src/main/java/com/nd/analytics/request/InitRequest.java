/*
 * Init request whose task posts to the API URL plus "init" and reports to the listener given
 * through setListener, not to this object. A valid response feeds serverTime to ServerClock and
 * fills ConstantParam.sessionId and identityCode only when no session id is set yet. checkMd5
 * checks the response checksum against an MD5 of the response and the app key.
 */
package com.nd.analytics.request;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.common.utils.ServerClock;
import com.nd.paysdk.core.utils.Md5Util;
import com.nd.analytics.common.utils.params.ParamUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.InitEntity;
import com.nd.analytics.network.response.BaseResponse;
import com.nd.analytics.network.response.ResponseListener;
import com.nd.analytics.sdk.core.SdkFacade;

public class InitRequest extends BaseEvent<InitEntity> {

    private ResponseListener listener;

    public InitRequest(Context context, String deviceType, String externalSdkVersion, String userId, String appAccessToken) {
        super(context, userId, appAccessToken);
        entity.setDeviceType(deviceType);
        entity.setExternalSdkVersion(externalSdkVersion);
    }

    /**
     * Must be called before createUploadTask, which copies the listener into the task when the
     * task is created; otherwise the task gets null.
     */
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected BaseResponse createUploadTask() {
        BaseResponse uploadTask = new InitResponse();
        uploadTask.setListener(listener);
        return uploadTask;
    }

    @Override
    protected String getEventType() {
        return null;
    }

    @Override
    public String getForbidKey() {
        return "init";
    }

    @Override
    protected String getPayloadKey() {
        return "event";
    }

    class InitResponse extends BaseResponse {

        private String sessionId;
        private String identityCode;
        private long serverTime;
        private String checksum;

        @Override
        public String getUrl() {
            return SdkFacade.getApiUrl() + "init";
        }

        @Override
        public byte[] buildRequestBody() {
            return InitRequest.this.buildRequestBody().getBytes();
        }

        @Override
        public void onResponseValid() {
            sessionId = json.getString("sessionId");
            identityCode = json.getString("identityCode");
            checksum = json.getString("checksum");
            serverTime = json.getLong("serverTime");
            // Later ServerClock.now() calls count from this server time.
            ServerClock.setServerTime(serverTime);

            // The first session wins: later init responses do not overwrite an existing session id
            // or identity code.
            if (TextUtils.isEmpty(ConstantParam.sessionId)) {
                ConstantParam.sessionId = sessionId;
                ConstantParam.identityCode = identityCode;
            }

        }

        @Override
        public boolean checkMd5() {
            if (json == null) {
                return false;
            }
            // Builds a query from the response map, passing false and "checkSum", then appends
            // ConstantParam.app_key before hashing.
            String s = ParamUtils.buildQuery(json.toMap(), false, "checkSum")
                    + ConstantParam.app_key;
            String checksum = Md5Util.md5(s);
            // Compares against the checksum field filled by onResponseValid; while that field is
            // still null, this returns false.
            return checksum.equals(this.checksum);
        }
    }

}
