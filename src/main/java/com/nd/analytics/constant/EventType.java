/*
 * String constants for event types and names of built-in events. The three tiers come first,
 * followed by specific event names. The session and first-open names carry @Deprecated, so using
 * them produces compiler warnings.
 */
package com.nd.analytics.constant;

public interface EventType {
    /**
     * 普通事件
     */
    public static final String COMMON_EVENT = "common_event";
    /**
     * 特殊事件
     **/
    public static final String STANDARD_EVENT = "standard_event";

    /**
     * 高级事件
     **/
    public static final String ADVANCED_EVENT = "advanced_event";

    /**
     * The fixed names for the registration, login and in-app purchase events.
     */
    public static final String REGISTER_EVENT = "reg_user";

    public static final String LOGIN_EVENT = "login_user";

    public static final String PURCHASE_EVENT = "in_app_purchase";
    @Deprecated
    public static final String SESSION_START_EVENT = "session_start";
    @Deprecated
    public static final String SESSION_END_EVENT = "session_end";
    @Deprecated
    public static final String FIRST_OPEN_EVENT = "first_open";

    /**
     * Event type used for error reports, which go with the ERROR_TYPE_* codes in Constant.
     */
    public static final String ERROR = "error";

    public static final String LOG_EVENT = "log_event";

    public static final String PAGE_VIEW_EVENT = "page_view";
}
