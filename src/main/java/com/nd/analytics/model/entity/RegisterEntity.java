/*
 * Registration event record holding the new user and where the sign-up came from; fillParams
 * writes them into the given map under "target" and "source", null when unset.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * 注册事件
 */
public class RegisterEntity extends BaseSingleEntity {

    /**
     * 注册用户
     */
    private String target;

    /**
     * 注册来源
     */
    private String source;

    @Override
    protected void fillParams(Map<String, Object> map) {
        map.put("target", target);
        map.put("source", source);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
