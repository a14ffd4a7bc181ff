/*
 * Login event record whose only field, the logged-in user, fillParams writes into the given map
 * under "target", null if never set.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * 登录事件
 */
public class LoginEntity extends BaseSingleEntity {

    /**
     * 登录用户
     */
    private String target;

    @Override
    protected void fillParams(Map<String, Object> map) {
        map.put("target", target);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
