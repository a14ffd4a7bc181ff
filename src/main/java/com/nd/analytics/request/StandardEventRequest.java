/*
 * Standard event of type "standard_event". Like LogRequest, it stores deviceType as the target and
 * externalSdkVersion as the event name. Unlike it, it uses the "event" keys and BaseEvent's own
 * upload task instead of a dedicated endpoint.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

public class StandardEventRequest extends BaseEvent<CustomEntity>{
    public StandardEventRequest(Context context,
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
    protected String getEventType() {
        return "standard_event";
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
