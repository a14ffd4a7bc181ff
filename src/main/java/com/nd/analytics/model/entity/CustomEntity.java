/*
 * Event record holding an event code and name, which fillParams writes into the given map under
 * the keys "target" and "eventName".
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * 自定义事件(日志、标准、平台定义事件及会话事件)
 */
public class CustomEntity extends BaseSingleEntity {

    /**
     * 事件编码
     */
    private String target;

    /**
     * 事件名称
     */
    private String eventName;

    @Override
    protected void fillParams(Map<String, Object> map) {
        // Fields are written as they stand, so an unset one goes in as null.
        map.put("target", target);
        map.put("eventName", eventName);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
