/*
 * Page view event of type "page_view" under the "event" keys. beforeSend stamps the end time from
 * ServerClock and derives the duration from the stored sequence number.
 */
package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.common.utils.ServerClock;
import com.nd.analytics.model.entity.PageViewEntity;

public class PageViewRequest  extends BaseEvent<PageViewEntity>{
    public PageViewRequest(Context context,
                              String pageName,
                              long sequenceNumber,
                              String category,
                              String identityCode,
                              String appAccessToken) {
        super(context, identityCode, appAccessToken);
        entity.setPageName(pageName);
        entity.setSequenceNumber(sequenceNumber);
        entity.setCategory(category);
    }

    @Override
    protected void beforeSend() {
        long endTime = ServerClock.now();
        // The sequence number serves as the start time in seconds: with 1000 stored and now() at
        // 1045, duration is 45.
        long duration = endTime - entity.getSequenceNumber();
        entity.setEndTime(endTime);
        entity.setDuration(duration);
    }

    @Override
    protected String getEventType() {
        return "page_view";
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
