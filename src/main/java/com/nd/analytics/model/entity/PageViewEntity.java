/*
 * Page dwell event that reports the page name, beginTime taken from the sequence number, and
 * endTime and duration as they were set. Duration is stored exactly as given and is never computed
 * from the two times here.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * page页面时长事件
 *
 */
public class PageViewEntity extends BaseSingleEntity {

    /**
     * 页面名字
     */
    private String pageName;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 时长
     */
    private long duration;

    @Override
    protected void fillParams( Map<String, Object> map) {

        map.put("pageName", pageName);
        map.put("beginTime", getSequenceNumber());
        map.put("endTime", endTime);
        map.put("duration", duration);
    }


    /**
     * 设置page 时长
     *
     * @param duration
     */
    public void setDuration(final long duration) {
        this.duration = duration;
    }

    /**
     * 设置 page end 时间
     *
     * @param endTime
     */
    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置当前page 页面名字
     *
     * @param pageName
     */
    public void setPageName(final String pageName) {
        this.pageName = pageName;
    }

    public long getDuration() {
        return duration;
    }

    public String getPageName() {
        return pageName;
    }

    public long getEndTime() {
        return endTime;
    }
}
