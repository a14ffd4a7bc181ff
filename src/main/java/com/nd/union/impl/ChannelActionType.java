/*
 * Extends the base action-type constants with string action names for channel-specific requests.
 * These cover third-party account info, language, email and phone binding, account center and
 * cancellation pages, dialogs and profile photos. Each value is a plain String constant, and most
 * equal the constant's name without the ACTION_ prefix.
 */
package com.nd.union.impl;

import com.nd.union.model.UnionActionType;

public interface ChannelActionType extends UnionActionType {
    /**
     * 开启第三方授权界面
     */
    String ACTION_OPEN_THIRD_PLATFORM_INFO = "OPEN_THIRD_PLATFORM_INFO";

    /**
     * 获取用户选择的第三方账号类型
     */
    String ACTION_GET_THIRD_PLATFORM_TYPE = "GET_THIRD_PLATFORM_TYPE";

    /**
     * 获取SDK当前语言
     */
    String ACTION_GET_LANGUAGE = "GET_LANGUAGE";

    /**
     * 获取第三方openid
     */
    String ACTION_GET_THIRD_PLATFORM_OPEN_ID = "GET_THIRD_PLATFORM_OPEN_ID";

    /**
     * 修改Facebook头像
     */
    String ACTION_UPLOAD_THIRD_FACEBOOK_PHOTO = "UPDATE_THIRD_FACEBOOK_PHOTO";
    /**
     * 获取Facebook好友信息
     */
    String ACTION_GET_THIRD_FACEBOOK_FRIENDS = "GET_THIRD_FACEBOOK_FRIENDS";
    /**
     * 设置SDK默认游客登录
     */
    String ACTION_SET_DEFAULT_GUEST_LOGIN = "SET_DEFAULT_GUEST_LOGIN";
    //--------Facebook
    /**
     * 获取Facebook头像
     */
    String ACTION_GET_THIRD_FACEBOOK_PHOTO = "GET_THIRD_FACEBOOK_PHOTO";
    /**
     * 设置SDK语言
     */
    String ACTION_SET_LANGUAGE = "SET_LANGUAGE";

    /**
     * 设置重置密码页打开地址
     */

    String ACTION_SET_FORGET_PWD_URL = "SET_FORGET_PWD_URL";

    //-------主登陆方式

    String ACTION_SET_MAIN_LOGIN_TYPE = "SET_MAIN_LOGIN_TYPE";

    /**
     * 设置第三方登录超时时间
     */
    String ACTION_SET_THIRD_LOGIN_TIME_OUT = "SET_THIRD_LOGIN_TIME_OUT";

    /**
     * 打开账号中心页面
     */
    String ACTION_OPEN_ACCOUNT_CENTER_PAGE = "OPEN_ACCOUNT_CENTER_PAGE";

    /**
     * Constants from here on have no description. Their meaning rests on whatever code matches
     * their string values.
     */
    String ACTION_GET_HAS_BIND_THIRD_PLATFORM_LIST = "GET_HAS_BIND_THIRD_PLATFORM_LIST";

    String ACTION_SHOW_ALERT_DIALOG = "SHOW_ALERT_DIALOG";

    String ACTION_OPEN_BIND_EMAIL = "OPEN_BIND_EMAIL";

    String ACTION_OPEN_BIND_PHONE = "OPEN_BIND_PHONE";

    String ACTION_GET_BIND_PHONE_INFO = "GET_BIND_PHONE_INFO";

    String ACTION_GET_BIND_EMAIL_INFO = "GET_BIND_EMAIL_INFO";

    String ACTION_OPEN_BIND_THIRD_PLATFORM_DIALOG = "OPEN_BIND_THIRD_PLATFORM_DIALOG";

    String ACTION_OPEN_USER_CENTER = "OPEN_USER_CENTER";

    String ACTION_OPEN_ACCOUNT_CANCELLATION = "OPEN_ACCOUNT_CANCELLATION";

    String ACTION_UPLOAD_CUSTOM_PROFILE_PHOTO = "UPLOAD_CUSTOM_PROFILE_PHOTO";

    String ACTION_SHOW_CONFIRM_DIALOG = "SHOW_CONFIRM_DIALOG";

    /**
     * Each V2 constant has a value distinct from its counterpart, so the two are separate actions.
     */
    String ACTION_OPEN_BIND_PHONE_V2 = "OPEN_BIND_PHONE_V2";

    String ACTION_OPEN_THIRD_PLATFORM_INFO_V2 = "OPEN_THIRD_PLATFORM_INFO_V2";

    String ACTION_OPEN_ACCOUNT_CANCELLATION_V2 = "OPEN_ACCOUNT_CANCELLATION_V2";

    String ACTION_OPEN_WEB_TOKEN_DIALOG = "OPEN_WEB_TOKEN_DIALOG";

    /**
     * Unlike the others, this value keeps the ACTION_ prefix, so it equals the constant's own
     * name.
     */
    String ACTION_MORE_USER_INFO = "ACTION_MORE_USER_INFO";

}
