/*
 * Every value arrives through setters and stays null, 0 or false until set. enabled starts false,
 * so an entry is off until setEnabled(true) is called. The callback is read back through
 * getCallback even though setLoginCallback stores it, so code that looks for a matching name will
 * not find one.
 */
package com.nd.overseas.third.login.entity;

import com.nd.overseas.sdk.ExtendLoginCallback;

/**
 * One login entry: a third platform from third_platform_info (with the class that logs in), or an
 * extend entry added by the game (with its callback).
 */
public class LoginEntity2 {
    private Platform platform;
    private String name;
    /**
     * iconRes stays 0, meaning no resource, until set.
     */
    private int iconRes;
    private String className;
    private boolean enabled;
    private ExtendLoginCallback loginCallback;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setExtra(String extra) {
    }

    public void setCode(int code) {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns whatever setLoginCallback stored, and null for an entry built without one.
     */
    public ExtendLoginCallback getCallback() {
        return loginCallback;
    }

    public void setLoginCallback(ExtendLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
