/*
 * Heartbeat event that adds only heartTime, taken from the sequence number.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * 心跳事件
 *
 */
public class HeartEntity extends BaseSingleEntity {
    @Override
    protected void fillParams( Map<String, Object> map) {
        map.put("heartTime", getSequenceNumber());
    }
}
