/*
 * Lists the action names that select an SDK operation by string, covering language, listeners,
 * role data, customer service, tokens, regions, payment methods, dialogs, redemption and server
 * lists.
 */
package com.nd.union.model;

/**
 * Each value equals its constant name without the ACTION_ prefix; SET_EXIT_GAME_CALLBACK is the
 * one constant declared without that prefix, and its value matches its name.
 */
public interface UnionActionType {
    String ACTION_GET_PRODUCT_DETAILS = "GET_PRODUCT_DETAILS";
    String ACTION_NOTIFY_LOGOUT = "NOTIFY_LOGOUT";
    public static final String ACTION_GET_LANGUAGE = "GET_LANGUAGE";
    public static final String ACTION_SET_LANGUAGE = "SET_LANGUAGE";
    /**
     * Registering a listener is itself an action, as with the analytics and pay-success listener
     * actions further down.
     */
    public static final String ACTION_SET_UNION_CALLBACK_LISTENER = "SET_UNION_CALLBACK_LISTENER";
    public static final String ACTION_SET_USER_ROLE_INFO = "SET_USER_ROLE_INFO";
    public static final String ACTION_GET_SYSTEM_INFO = "GET_SYSTEM_INFO";

    public static final String ACTION_OPEN_CUSTOMER_SERVICE_CENTER = "OPEN_CUSTOMER_SERVICE_CENTER";
    /**
     * The V2 variant is a separate action string, and the next constant is the V2 entry that works
     * without login.
     */
    public static final String ACTION_OPEN_CUSTOMER_SERVICE_CENTER_V2 = "OPEN_CUSTOMER_SERVICE_CENTER_V2";
    public static final String ACTION_OPEN_CUSTOMER_SERVICE_CENTER_WITHOUT_LOGIN_V2 = "OPEN_CUSTOMER_SERVICE_CENTER_WITHOUT_LOGIN_V2";

    public static final String SET_EXIT_GAME_CALLBACK = "SET_EXIT_GAME_CALLBACK";

    public static final String ACTION_GET_UNION_TOKEN = "GET_UNION_TOKEN";
    public static final String ACTION_GET_ROLL_ANNOUNCE = "GET_ROLL_ANNOUNCE";
    public static final String ACTION_GET_REGION = "GET_REGION";

    public static final String ACTION_GET_PAY_METHOD = "GET_PAY_METHOD";
    public static final String ACTION_SET_PAY_METHOD = "SET_PAY_METHOD";
    public static final String ACTION_GET_USER_ROLE_LIST = "GET_USER_ROLE_LIST";
    public static final String ACTION_GET_GOOGLE_ADID = "GET_GOOGLE_ADID";
    public static final String ACTION_CLOSE_SDK_ALL_DIALOG = "CLOSE_SDK_ALL_DIALOG";
    public static final String ACTION_SET_ANALY_EVENT_LISTENER = "SET_ANALY_EVENT_LISTENER";
    public static final String ACTION_SET_PAY_SUCCESS_LISTENER = "SET_PAY_SUCCESS_LISTENER";

    public static final String ACTION_GET_ONETIME_TOKEN = "GET_ONETIME_TOKEN";
    public static final String ACTION_REDEEN_EXCHANGE = "REDEEN_EXCHANGE";

    public static final String ACTION_GET_ONLINE_AND_SERVER_LIST = "GET_ONLINE_AND_SERVER_LIST";

}
