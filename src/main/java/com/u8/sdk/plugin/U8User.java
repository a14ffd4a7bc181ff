/*
 * Keeps the user plugin fetched by init() and forwards login, logout, exit, profile, share and the
 * other account calls to it unchanged. getInstance() creates the one facade on first use. init()
 * must run before the other calls; until then they return at once and isSupport() answers false.
 */
package com.u8.sdk.plugin;

import android.app.Activity;

import com.u8.sdk.IUser;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.UserExtraData;

/**
 * Facade over the user plugin (type 1). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8User {

    /**
     * Created lazily by the first getInstance() call.
     */
    private static U8User instance;

    /**
     * Set by init() and read by every method; replaced on each later init() call.
     */
    private IUser userPlugin;

    private U8User() {
    }

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    public void init() {
        // The type is written as a literal here, while the other facades pass their interface's
        // PLUGIN_TYPE constant.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
    }

    public void login() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.login();
    }

    public void login(int type) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.login(type);
    }

    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }

    /**
     * Asks the plugin whether it supports the named method, so callers can hide a feature before
     * calling it; false for every name while no plugin is held.
     */
    public boolean isSupport(String methodName) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(methodName);
    }

    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.submitExtraData(extraData);
    }

    public void getUserProfile() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.getUserProfile();
    }

    /**
     * There are two share overloads: this one passes no Activity and the next one passes the
     * caller's, and each reaches a different plugin method.
     */
    public void share(int platform, String title, String titleUrl, String text, String imagePath, String url) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.share(platform, title, titleUrl, text, imagePath, url);
    }

    public void share(Activity activity, int platform, String title, String titleUrl, String text, String imagePath, String url) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.share(activity, platform, title, titleUrl, text, imagePath, url);
    }

    /**
     * The five strings go through in this order with no checks; null values are passed on
     * unchanged.
     */
    public void fastLoginByParam(String code, String verifyCode, String country_num, String codeId, String currency) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.fastLoginByParam(code, verifyCode, country_num, codeId, currency);
    }

    public void loginAs() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.loginAs();
    }

    public void openVipCenter() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.openVipCenter();
    }

    public void openOverseasCustomerCenter(String url, String gameParam) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.openOverseasCustomerCenter(url, gameParam);
    }

    /**
     * method and jsonParams are forwarded as given; this facade neither checks the name nor parses
     * the JSON.
     */
    public void runSdkApi(String method, String jsonParams) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.runSdkApi(method, jsonParams);
    }

    public void bindGuestAccount() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.bindGuestAccount();
    }

    public void realNameRegister() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.realNameRegister();
    }

    public void getAdvParams() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.getAdvParams();
    }
}
