/*
 * Connects game code to the U8Huya singleton for live streaming, streamer management and on-screen
 * comments (danmu). Each static method logs its call under the tag s6 and forwards to
 * U8Huya.getInstance(). Numeric string arguments are converted with Long.parseLong, which throws
 * NumberFormatException for text that is not a number. Results come back through the listener that
 * init registers, which hands them to native code via GL2JNILib.onHuyaCallback, so init must run
 * before any result can reach the game.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.util.Log;

import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.u8.sdk.IHuyaListener;
import com.u8.sdk.plugin.U8Huya;

public class HuyaUtils {

    /**
     * Created lazily on the first getInstance call with no locking; init is the only member that
     * needs the instance, and all the others are static.
     */
    private static HuyaUtils instance;

    private HuyaUtils() {}

    public static HuyaUtils getInstance() {
        if ( instance == null ) {
            instance = new HuyaUtils();
        }
        return instance;
    }


    public void init() {

        // Registering replaces whatever listener U8Huya held, so calling init again installs a
        // fresh forwarder.
        U8Huya.getInstance().setHuyaListener(new IHuyaListener() {
            @Override
            public void onHuyaCallback(int msgType, boolean result, String jsonString) {
                //所有so加载完成以后才回调到native层
                if (ConstUtil.LOAD_ALL_SO_SUCC) {
                    // Callbacks that arrive before ConstUtil.LOAD_ALL_SO_SUCC turns true are
                    // discarded, not queued, so results of early calls are lost.
                    Log.i("S6", "onHuyaCallback=======huyaType: " + msgType + ", isSuccess: " + result + " jsonResult: " + jsonString);
                    GL2JNILib.onHuyaCallback(msgType, result, jsonString);
                }
            }
        });

    }


    /**
     * 开始直播
     *
     * @param isBegin 是否开始
     */
    public static void startLive(boolean isBegin) {
        Log.d("s6", "startLive====================");
        U8Huya.getInstance().startLive(isBegin);
    }


    /**
     * 反初始化
     */
    public static void uninit() {
        // The listener registered by init is not cleared here.
        Log.d("s6", "uninit====================");
        U8Huya.getInstance().uninit();
    }

//====获取主播信息SDK====================================

    /**
     * 设置游戏账号id
     *
     * @param accountID 账号id
     */
    public static void setGameAccountID(String accountID) {
        Log.d("s6", "setGameAccountID====================" + accountID);

        U8Huya.getInstance().setGameAccountID(accountID);
    }


    /**
     * 上报直播中获取的数据
     *
     * @param timestamp    当前时间戳
     * @param onLinePeople 在线人数
     * @param gold         金币
     * @param currentCity  主播当前所在城市
     */
    public static void sendPlayerData(String timestamp,
                                      String onLinePeople,
                                      String gold,
                                      String currentCity) {

        Log.d("s6", "sendPlayerData====================" + timestamp);
        U8Huya.getInstance().sendPlayerData(timestamp, onLinePeople, gold, currentCity);
    }


//====自定义UI主播管理SDK=================================


    /**
     * 获取主播信息
     */
    public static void customUIGetAuthorInfo() {
        Log.d("s6", "customUIGetAuthorInfo====================");
        U8Huya.getInstance().customUIGetAuthorInfo();
    }

    /**
     * 主播登录
     */
    public static void customUILogin() {
        Log.d("s6", "customUILogin====================");
        U8Huya.getInstance().customUILogin();
    }

    /**
     * 注销当前账号
     */
    public static void customUILogout() {
        Log.d("s6", "customUILogout====================");
        U8Huya.getInstance().customUILogout();
    }

    /**
     * 修改主播的房间公告
     *
     * @param content 房间公告内容
     */
    public static void customUIModifyAnnouncement(String content) {
        Log.d("s6", "customUIModifyAnnouncement====================" + content);
        U8Huya.getInstance().customUIModifyAnnouncement(content);
    }

    /**
     * 修改主播的昵称
     */
    public static void customUIModifyNickname() {
        Log.d("s6", "customUIModifyNickname====================");
        U8Huya.getInstance().customUIModifyNickname();
    }

    /**
     * 修改主播的直播标题
     *
     * @param title 主播的直播标题
     */
    public static void customUIModifyTitle(String title) {
        Log.d("s6", "customUIModifyTitle====================" + title);
        U8Huya.getInstance().customUIModifyTitle(title);
    }

    /**
     * 开始直播
     */
    public static void customUIStartLive() {
        Log.d("s6", "customUIStartLive====================");
        U8Huya.getInstance().customUIStartLive();
    }

//====获取直播列表SDK=================================

    /**
     * 获取直播相关列表数据，结果通过onHuyaCallback回调
     *
     * @param isShowList 是否显示列表界面
     */
    public static void getLiveListData(boolean isShowList) {
        Log.d("s6", "getLiveListData====================" + isShowList);
        U8Huya.getInstance().getLiveListData(isShowList);
    }

    public static void getLiveData(String gameConfig) {
        Log.d("s6", "getLiveData====================" + gameConfig);
        // gameConfig must be decimal digits that fit in a long, e.g. "1001" becomes 1001L;
        // otherwise parseLong throws before U8Huya is called.
        long longGameConfig = Long.parseLong(gameConfig);
        U8Huya.getInstance().getLiveData(longGameConfig);
    }

    ////====弹幕SDK====================================
    // 隐藏弹幕层
    public static void hideDanmuView() {
        Log.d("s6", "hideDanmuView====================");
        U8Huya.getInstance().hideDanmuView();
    }

    /**
     * 发送弹幕信息
     *
     * @param type    弹幕类型
     * @param liveId  视频id
     * @param userId  用户id
     * @param content 弹幕内容
     */
    public static void sendDanmu(String type, String liveId, String userId, String content) {

        Log.d("s6", "sendDanmu====================" + content + ", uid: " + userId);
        // All three IDs are parsed before the call, so one bad value aborts the send and nothing
        // reaches U8Huya; content is passed on as text.
        long longType = Long.parseLong(type);
        long longliveId = Long.parseLong(liveId);
        long longuserId = Long.parseLong(userId);
        U8Huya.getInstance().sendDanmu(longType, longliveId, longuserId, content);
    }

    /**
     * 显示弹幕视图
     *
     * @param listenType 监听类型
     */
    public static void showDanmuView(String listenType) {
        Log.d("s6", "showDanmuView====================" + listenType);
        long longlistenType = Long.parseLong(listenType);
        // Reads COSActivity.mActivity.mRootLayout at call time, so this needs that activity field
        // to be set already.
        U8Huya.getInstance().showDanmuView(COSActivity.mActivity.mRootLayout, longlistenType);
    }

////====自定义UI主播管理SDK====================================


    public static void customUIGetResolution() {
        Log.d("s6", "customUIGetResolution====================");
        U8Huya.getInstance().customUIGetResolution();
    }

    /**
     * 设置分辨率
     *
     * @param type 分辨率类型
     */
    public static void customUISetResolution(int type) {
        Log.d("s6", "customUISetResolution====================" + type);
        // type is forwarded as an int with no range check.
        U8Huya.getInstance().customUISetResolution(type);
    }

    // 设置是否接收指定uid的弹幕数据
    public static void setReceiveDanmuData(boolean isBlock, String userId) {
        Log.d("s6", "setReceiveDanmuData====================" + isBlock + ", uid" + userId);
        // userId must parse as a long; isBlock is passed on unchanged.
        long longuserId = Long.parseLong(userId);
        U8Huya.getInstance().setReceiveDanmuData(isBlock, longuserId);
    }
}
