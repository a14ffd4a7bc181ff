/*
 * Registration event of type "reg_user". The externalSdkVersion argument is stored as the target
 * and deviceType as the source. It shares the "event" forbid and payload key.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.model.entity.RegisterEntity;

public class RegisterRequest extends BaseEvent<RegisterEntity>{
    public RegisterRequest(Context context,
                              String externalSdkVersion,
                              String deviceType,
                              String category,
                              String identityCode,
                              String appAccessToken) {
        super(context, identityCode, appAccessToken);
        entity.setTarget(externalSdkVersion);
        entity.setSource(deviceType);
        entity.setCategory(category);
    }
    @Override
    protected String getEventType() {
        return "reg_user";
    }

    @Override
    public String getForbidKey() {
        return "event";
    }

    @Override
    protected String getPayloadKey() {
        return "event";
    }
}
