/*
 * Purchase event record with order number, user, purchase type and amount, all held as strings and
 * written by fillParams into the given map as they stand.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * 交易事件
 */
public class PurchaseEntity extends BaseSingleEntity {

    /**
     * 订单号
     */
    private String target;

    /**
     * 用户
     */
    private String userId;

    /**
     * 交易类型
     */
    private String purchaseType;

    /**
     * 金额
     */
    private String amount;

    @Override
    protected void fillParams(Map<String, Object> map) {
        // The order number goes under "target", the same key the other event records use for their
        // main value.
        map.put("target", target);
        map.put("userId", userId);
        map.put("purchaseType", purchaseType);
        // Amount stays text, so "9.99" reaches the map as a string, not a number.
        map.put("amount", amount);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
