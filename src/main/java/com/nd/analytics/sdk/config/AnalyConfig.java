/*
 * Mutable settings holder for starting the analytics SDK: a caller fills it through setters and
 * other code reads it back through getters, with no checks on any value.
 */
package com.nd.analytics.sdk.config;

/**
 * 统计SDK初始化配置。env: 0 国内, 1 海外, 2 沙箱。
 */
public class AnalyConfig {
    /**
     * Starts on the DEFAULT policy; setPolicy stores whatever it is given, null included.
     */
    private PostPolicy policy = PostPolicy.DEFAULT;
    /**
     * Nothing here checks that the value is one of the three codes in the class comment.
     */
    private int env;
    private int aliYun;
    private String apiDomain;
    private String apiVersion;
    /**
     * appId and appKey are plain strings stored as given; empty or null values are not rejected.
     */
    private String appId;
    private String appKey;
    private String channel;
    private String adChannel;
    private String deviceType;
    private String externalSdkVersion;
    private String externalSdkSessionId;
    private String extra;
    /**
     * This and the next three batching values start at 0 and are returned as given, with no range
     * check.
     */
    private int timeInterval;
    private int uploadEventSize;
    private int maxOfTriggerUpload;
    private int waitTimeInBatch;
    /**
     * These two switches start at 1, unlike every other int field here, which starts at 0.
     */
    private int uploadMac = 1;
    private int uploadClientIp = 1;
    private String xmdShadow;
    private boolean fbReferrerEnable;

    public PostPolicy getPolicy() {
        return policy;
    }

    /**
     * Replaces only the choice of policy; the policy's own interval and batch numbers live in the
     * shared enum constant, not in this object.
     */
    public void setPolicy(PostPolicy policy) {
        this.policy = policy;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public int getAliYun() {
        return aliYun;
    }

    public void setAliYun(int aliYun) {
        this.aliYun = aliYun;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getExternalSdkVersion() {
        return externalSdkVersion;
    }

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }

    public String getExternalSdkSessionId() {
        return externalSdkSessionId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    /**
     * Stores the value as given, including 0 or negatives; this class never falls back to the
     * policy's interval itself.
     */
    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getUploadEventSize() {
        return uploadEventSize;
    }

    public void setUploadEventSize(int uploadEventSize) {
        this.uploadEventSize = uploadEventSize;
    }

    public int getMaxOfTriggerUpload() {
        return maxOfTriggerUpload;
    }

    public void setMaxOfTriggerUpload(int maxOfTriggerUpload) {
        this.maxOfTriggerUpload = maxOfTriggerUpload;
    }

    public int getWaitTimeInBatch() {
        return waitTimeInBatch;
    }

    public void setWaitTimeInBatch(int waitTimeInBatch) {
        this.waitTimeInBatch = waitTimeInBatch;
    }

    public int getUploadMac() {
        return uploadMac;
    }

    public void setUploadMac(int uploadMac) {
        this.uploadMac = uploadMac;
    }

    public int getUploadClientIp() {
        return uploadClientIp;
    }

    public void setUploadClientIp(int uploadClientIp) {
        this.uploadClientIp = uploadClientIp;
    }

    public String getXmdShadow() {
        return xmdShadow;
    }

    /**
     * Returns false until setFbReferrerEnable(true) is called.
     */
    public boolean isFbReferrerEnable() {
        return fbReferrerEnable;
    }

    public void setFbReferrerEnable(boolean fbReferrerEnable) {
        this.fbReferrerEnable = fbReferrerEnable;
    }
}
