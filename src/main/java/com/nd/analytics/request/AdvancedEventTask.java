/*
 * Sends one event of type advanced_event, reported under the payload key and the forbid key event.
 * The constructor passes target to the base as the external SDK session id. It then stores eventId
 * as the entity's target, properties as its event name, and category.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

/**
 * 平台定义事件
 */
public class AdvancedEventTask extends BaseEvent<CustomEntity> {
    public AdvancedEventTask(Context context,
                             String eventId, String properties,
                             String target, String extra, String category) {
        super(context, target, extra);

        entity.setTarget(eventId);
        entity.setEventName(properties);
        entity.setCategory(category);

    }

    @Override
    protected String getEventType() {
        return "advanced_event";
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
