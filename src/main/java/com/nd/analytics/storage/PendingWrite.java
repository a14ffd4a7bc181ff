/*
 * Pairs a string key with an event; both are set once in the constructor and only read afterwards.
 */
package com.nd.analytics.storage;

import com.nd.analytics.model.entity.AnalyticsEvent;

/**
 * 待写入事件封装类
 */
public class PendingWrite {
    private AnalyticsEvent entity;
    private String key;

    public PendingWrite(String key, AnalyticsEvent entity) {
        this.key = key;
        this.entity = entity;
    }

    public AnalyticsEvent getEntity() {
        return entity;
    }

    public String getKey() {
        return key;
    }
}
