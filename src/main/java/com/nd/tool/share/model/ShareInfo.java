/*
 * Pairs a Share with its handler class name; ShareManager.init builds these and createThirdShare
 * looks them up by Share.
 */
package com.nd.tool.share.model;

public class ShareInfo {
    private Share share;
    private String shareClassName;

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public String getShareClassName() {
        return shareClassName;
    }

    public void setShareClassName(String shareClassName) {
        this.shareClassName = shareClassName;
    }
}
