/*
 * Passes live, announcement, resolution, danmu view and player data calls to the IHuya plugin,
 * which init() loads by passing 31 to PluginFactory. There are two initialisation steps: init()
 * only fetches the plugin object, and initHuya() then forwards to the plugin's own initialisation.
 * initHuya therefore has an effect only after init. None of the methods returns a value, and
 * setHuyaListener forwards the listener that the plugin is given.
 */
package com.u8.sdk.plugin;

import android.widget.FrameLayout;

import com.u8.sdk.IHuya;
import com.u8.sdk.IHuyaListener;
import com.u8.sdk.PluginFactory;

public class U8Huya {

    private static U8Huya instance = null;

    private IHuya huyaPlugin;

    private U8Huya(){}

    public static U8Huya getInstance() {
        if (instance == null) {
            instance = new U8Huya();
        }
        return instance;
    }

    public void init() {
        huyaPlugin = (IHuya) PluginFactory.getInstance().initPlugin(31);
    }

    public boolean isSupport(String methodName) {
        if (huyaPlugin == null) {
            return false;
        }
        return huyaPlugin.isSupportMethod(methodName);
    }

    /**
     * Before init() the null check turns this into a no-op without any log entry, so a wrong call
     * order fails silently.
     */
    public void initHuya() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.initHuya();
    }

    /**
     * The flag is handed to the plugin as is; this wrapper gives it no meaning of its own.
     */
    public void startLive(boolean version) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.startLive(version);
    }


    public void uninit() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.uninit();
    }


    public void setGameAccountID(String gameAccountID) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.setGameAccountID(gameAccountID);
    }

    /**
     * All four strings are forwarded in this order without checks; a null or empty value reaches
     * the plugin unchanged.
     */
    public void sendPlayerData(String action, String userId, String userName, String sessionId) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.sendPlayerData(action, userId, userName, sessionId);
    }


    public void customUIGetAuthorInfo() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUIGetAuthorInfo();
    }


    public void customUILogin() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUILogin();
    }

    public void customUILogout() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUILogout();
    }

    public void customUIModifyAnnouncement(String data) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUIModifyAnnouncement(data);
    }

    public void customUIModifyNickname() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUIModifyNickname();
    }

    public void customUIModifyTitle(String data) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUIModifyTitle(data);
    }

    public void customUIStartLive() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUIStartLive();
    }


    public void getLiveListData(boolean data) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.getLiveListData(data);
    }


    public void getLiveData(long data) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.getLiveData(data);
    }

    public void hideDanmuView() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.hideDanmuView();
    }


    /**
     * The ids are forwarded in the order SID, SubID, Uid, followed by the text. All three ids are
     * long, so passing them in the wrong order is not caught at compile time.
     */
    public void sendDanmu(long SID, long SubID, long Uid, String Text) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.sendDanmu(SID, SubID, Uid, Text);
    }


    /**
     * The caller's own FrameLayout object is forwarded, not a copy, followed by Uid.
     */
    public void showDanmuView(FrameLayout parent, long Uid) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.showDanmuView(parent,Uid);
    }

    public void customUIGetResolution() {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUIGetResolution();
    }

    public void customUISetResolution(int data) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.customUISetResolution(data);
    }


    /**
     * The flag and SID are forwarded unchanged; the wrapper does not remember the last setting.
     */
    public void setReceiveDanmuData(boolean data, long SID) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.setReceiveDanmuData(data, SID);
    }


    /**
     * A listener set before init() is discarded, not stored for later, so it has to be registered
     * after init().
     */
    public void setHuyaListener(IHuyaListener listener) {
        if (huyaPlugin == null) {
            return;
        }
        huyaPlugin.setHuyaListener(listener);
    }


}
