/*
 * Login event of type "login_user" that uses BaseEvent's own upload task. The identityCode
 * argument takes BaseEvent's user id position, while userId is stored as the entity's target. It
 * shares the "event" forbid and payload key.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.model.entity.LoginEntity;

public class LoginRequest  extends BaseEvent<LoginEntity>{
    public LoginRequest(Context context,
                           String userId,
                           String category,
                           String identityCode,
                           String appAccessToken) {
        super(context, identityCode, appAccessToken);
        entity.setTarget(userId);
        entity.setCategory(category);
    }

    @Override
    protected String getEventType() {
        return "login_user";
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
