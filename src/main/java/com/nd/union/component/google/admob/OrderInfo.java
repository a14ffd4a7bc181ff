/*
 * Mutable holder for the fields of one ad-reward order: account, app, platform, server, order and
 * product ids, plus one ad info string. Every field starts null, and each setter stores its value
 * as given with no checks or copying, so a caller must fill all fields before the order is
 * reported.
 */
package com.nd.union.component.google.admob;

/**
 * An ad-reward order waiting to be reported to the union server (advertRecharge).
 */
public class OrderInfo {
    private String accountId;
    private String appId;
    private String platformId;
    private String serverId;
    private String orderId;
    private String productId;
    /**
     * Kept as one opaque string; nothing here parses or validates its contents.
     */
    private String adInfoStr;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAdInfoStr() {
        return adInfoStr;
    }

    public void setAdInfoStr(String adInfoStr) {
        this.adInfoStr = adInfoStr;
    }
}
