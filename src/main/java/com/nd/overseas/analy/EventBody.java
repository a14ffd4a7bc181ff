/*
 * Immutable carrier of one event's code, name, extra text and category, fixed at construction;
 * none are checked, so any may be null.
 */
package com.nd.overseas.analy;

/**
 * An analytics event a web page submits through the JS bridge: code, name, extra data and category.
 */
public class EventBody {
    private String eventCode;
    private String eventName;
    /**
     * Holds the extra data as a single string, in whatever format the page sent.
     */
    private String extr;
    private String category;

    public EventBody(String eventCode, String eventName, String extr, String category) {
        this.eventCode = eventCode;
        this.eventName = eventName;
        this.extr = extr;
        this.category = category;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getEventName() {
        return eventName;
    }

    public String getExtr() {
        return extr;
    }

    public String getCategory() {
        return category;
    }
}
