/*
 * Keeps one lazily created facade whose account plugin reference is set by init() and then read by
 * every forwarding method. Callers run getInstance().init() before the other calls. Until then, or
 * when the factory returns null, void calls are dropped, isFbLoggedIn() answers false and the
 * string getters answer an empty string. A caller therefore cannot tell a missing plugin from an
 * empty answer.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IAccount;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the account plugin (type 7); every call does nothing, or answers an empty value,
 * when init() has not run or has yielded null.
 */
public class U8Account {

    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static U8Account instance;

    /**
     * Null until init() runs; a second init() replaces it with whatever the factory returns then.
     */
    private IAccount accountPlugin;

    private U8Account() {
    }

    public static U8Account getInstance() {
        if (instance == null) {
            instance = new U8Account();
        }
        return instance;
    }

    public void init() {
        // The factory result is cast to IAccount, so an object of another type fails here with a
        // ClassCastException.
        accountPlugin = (IAccount) PluginFactory.getInstance().initPlugin(IAccount.PLUGIN_TYPE);
    }

    public void showFAQs(String type, String tags, String section) {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.showFAQs(type, tags, section);
    }

    public void getInvitableFriends() {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.getInvitableFriends();
    }

    public void doAdjustNewBie(int level) {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.doAdjustNewBie(level);
    }

    public void doFBLikePage(String pageId) {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.doFBLikePage(pageId);
    }

    public void getMyFbPlayFriends() {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.getMyFbPlayFriends();
    }

    public void bindAccount(int type, String info) {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.bindAccount(type, info);
    }

    public boolean isFbLoggedIn() {
        if (accountPlugin == null) {
            return false;
        }
        return accountPlugin.isFbLoggedIn();
    }

    public String getWebLoginToken() {
        if (accountPlugin == null) {
            return "";
        }
        return accountPlugin.getWebLoginToken();
    }

    public String getNickName(int type) {
        if (accountPlugin == null) {
            return "";
        }
        return accountPlugin.getNickName(type);
    }

    public void doLogin() {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.doLogin();
    }

    public void doGameRequest(String message, String title) {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.doGameRequest(message, title);
    }

    /**
     * Passes all eight arguments through unchanged and in order; the two-argument overload above
     * reaches a separate plugin method and does not fill defaults into this one.
     */
    public void doGameRequest(String message, String title, String suggestion, int option, String selectids,
            String defaultThumb, String filters, int maxRecipients) {
        if (accountPlugin == null) {
            return;
        }
        accountPlugin.doGameRequest(message, title, suggestion, option, selectids, defaultThumb, filters, maxRecipients);
    }

    public String getFacebookDeepLink() {
        if (accountPlugin == null) {
            return "";
        }
        return accountPlugin.getFacebookDeepLink();
    }
}
