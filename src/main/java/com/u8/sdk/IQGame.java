/*
 * Plugin type 201 covering initialisation, login, lifecycle forwarding, logout cleanup and live
 * broadcast.
 */
package com.u8.sdk;

public interface IQGame extends IPlugin {
    final static int PLUGIN_TYPE = 201;

    void initQGame();
    void login(int type,String open_id,String access_token,String pay_token);
    /**
     * Same parameter list as login: type, open_id and two tokens.
     */
    void updateUserAccount(int type , String open_id , String access_token , String pay_token);
    void doDestroy();
    void doPause();
    void doResume();
    void doAfterLogOut();
    void unInit();
    void doBackPressed();
    boolean isLiveBroadcastSupported();
    void startLive(String liveName, String roleName);


}
