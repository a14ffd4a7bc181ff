/*
 * Names the upload strategies and gives each one a set of interval and batch numbers that start at
 * 60, 20, 20 and 0.
 */
package com.nd.analytics.sdk.config;

/**
 * 上报策略。各策略的上报间隔与批量参数可由 AnalyConfig 中大于0的值覆盖。
 */
public enum PostPolicy {
    /**
     * 默认策略：定时上报
     */
    DEFAULT,
    /**
     * 间隔上报
     */
    INTERVAL,
    /**
     * 立即上报
     */
    IMMEDIATELY,
    /**
     * 页面恢复时上报
     */
    RESUME;

    /**
     * 上报间隔(秒)
     */
    private int timeInterval = 60;
    /**
     * 每批上报的条数
     */
    private int uploadEventSize = 20;
    /**
     * 本地存储达到该条数时触发上报
     */
    private int maxOfTriggerUpload = 20;
    /**
     * 两批之间的等待时间(秒)
     */
    private int waitTimeInBatch = 0;

    /**
     * Every constant starts with the same values; they differ only once a setter changes one.
     */
    public int getTimeInterval() {
        return timeInterval;
    }

    /**
     * Enum constants are single shared objects, so this setter changes the interval for every
     * holder of that constant for the rest of the process.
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
}
