/*
 * Holds one item of the share_platforms config as readConfig parses it, before ShareManager.init
 * turns it into a ShareInfo.
 */
package com.nd.tool.share.model;

public class ShareConfig {
    /**
     * Defaults to 0 when the JSON item lacks a share key, which Share.getShare maps to WX_SESSION.
     */
    private int share;
    private String appIdKey;
    private String shareClassName;
    private String name;

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getAppIdKey() {
        return appIdKey;
    }

    public void setAppIdKey(String appIdKey) {
        this.appIdKey = appIdKey;
    }

    public String getShareClassName() {
        return shareClassName;
    }

    public void setShareClassName(String shareClassName) {
        this.shareClassName = shareClassName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
