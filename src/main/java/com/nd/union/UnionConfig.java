/*
 * Plain mutable bean of strings, all null until set, with nothing checking that any key is
 * present. UnionGameSDK passes it to SdkManager through onAppCreate and returns SdkManager's
 * config through getUnionConfig.
 */
package com.nd.union;

/**
 * App-level keys handed to UnionGameSDK.onAppCreate: the analytics (ndAna*) and AppsFlyer settings
 * that the components are started with.
 */
public class UnionConfig {
    /**
     * The four ndAna fields are independent strings with setters, and none is derived from
     * another.
     */
    private String ndAnaAppId;
    private String ndAnaAppKey;
    private String ndAnaChannel;
    private String ndAnaAdChannel;
    /**
     * The AppsFlyer key and user id are separate fields, each with its own getter and setter.
     */
    private String appsflyerKey;
    private String appsflyerUserId;
    private String adjustAppToken;

    public String getNdAnaAppId() {
        return ndAnaAppId;
    }

    public void setNdAnaAppId(String ndAnaAppId) {
        this.ndAnaAppId = ndAnaAppId;
    }

    public String getNdAnaAppKey() {
        return ndAnaAppKey;
    }

    public void setNdAnaAppKey(String ndAnaAppKey) {
        this.ndAnaAppKey = ndAnaAppKey;
    }

    public String getNdAnaChannel() {
        return ndAnaChannel;
    }

    public void setNdAnaChannel(String ndAnaChannel) {
        this.ndAnaChannel = ndAnaChannel;
    }

    public String getNdAnaAdChannel() {
        return ndAnaAdChannel;
    }

    public void setNdAnaAdChannel(String ndAnaAdChannel) {
        this.ndAnaAdChannel = ndAnaAdChannel;
    }

    public String getAppsflyerKey() {
        return appsflyerKey;
    }

    public void setAppsflyerKey(String appsflyerKey) {
        this.appsflyerKey = appsflyerKey;
    }

    public String getAppsflyerUserId() {
        return appsflyerUserId;
    }

    public void setAppsflyerUserId(String appsflyerUserId) {
        this.appsflyerUserId = appsflyerUserId;
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }
}
