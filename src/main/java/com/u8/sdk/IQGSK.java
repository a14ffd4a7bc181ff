/*
 * Social plugin type 12 for login, sharing, groups, friends and emoji, with an
 * IQGSKCallBackListener for results.
 */
package com.u8.sdk;

import java.util.ArrayList;

public interface IQGSK extends IPlugin {

    public static final int PLUGIN_TYPE = 12;

    /**
     * The listener has callbacks only for getUserInfo, login, checkJoinGroup, gameJoinGroup,
     * checkBindGroup, gameBindGroup, unBindGroup and gameMakeFriend; the other calls have no
     * matching callback.
     */
    void setQGSKCallBackListener(IQGSKCallBackListener intf);

    void getUserInfo();

    void login(String openId);

    void logout();

    /**
     * shareStyle and pkgType are plain ints, so their allowed values are set by the
     * implementation.
     */
    void shareToQQ(int shareStyle, String title, String desc, String imgUrl, String targetUrl, String appName, int pkgType);

    void shareToQzone(String title, String desc, String targetUrl, ArrayList<String> imgUrls);

    void checkJoinGroup(String appid, String openid, String openkey);

    void gameJoinGroup(String appid, String openid, String openkey);

    void checkBindGroup(String openid, String mykey, String usigsdkkey);

    void gameBindGroup(String openid, String gameopenid, String mykey, String usigsdkkey);

    void unBindGroup(String openid, String mykey, String usigsdkkey);

    void gameMakeFriend(String toUrl, String asynSignCode, String usigsdk, String usigkey);

    void gameAddEmoj(String guids);

    void gameSetSummaryCart(String title, String summary);

    void gamePublicAccount(int iPlayMode, String strToKenType, String strTokenValue, String strUio);
}
