/*
 * Eight callbacks, each taking one string and named after an IQGSK call such as checkJoinGroup or
 * login.
 */
package com.u8.sdk;

public interface IQGSKCallBackListener {
    void onCheckJoinGroup(String cb);

    void onGameJoinGroup(String cb);

    void onCheckBindGroup(String cb);

    void onGameBindGroup(String cb);

    void onUnBindGroup(String cb);

    void onGameMakeFriend(String cb);

    void onGetUserInfo(String cb);

    void onLogin(String cb);
}
