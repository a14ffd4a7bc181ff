/*
 * Lists the share platforms as enum constants, each with a fixed int code that the share_platforms
 * config refers to; getShare turns a code back into its constant.
 */
package com.nd.tool.share.model;

public enum Share {
    WX_SESSION(0),      // 微信好友
    WX_TIMELINE(1),     // 微信朋友圈
    QQ(2),         // QQ
    QQ_ZONE(3),    // QQ空间
    WEIBO(4),      // 微博
    FACEBOOK(5),   // Facebook
    WHATSAPP(6),   // WhatsApp
    LINE(7),       // Line
    INSTAGRAM(8),  // Instagram
    VK(9),         // VK
    TWITTER(10),   // Twitter
    TikTok(11),    // TikTok
    DISCORD(12),   // DISCORD
    TELEGRAM(13),   // TELEGRAM
    SYSTEM(100);        // 系统弹框

    private int code;

    Share(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps codes with an explicit switch, so a new constant needs its own case here. Any other
     * code, e.g. 14 or -1, returns null, and ShareManager never matches such an entry.
     */
    public static Share getShare(int code) {
        switch (code) {
            case 0:
                return Share.WX_SESSION;
            case 1:
                return Share.WX_TIMELINE;
            case 2:
                return Share.QQ;
            case 3:
                return Share.QQ_ZONE;
            case 4:
                return Share.WEIBO;
            case 5:
                return Share.FACEBOOK;
            case 6:
                return Share.WHATSAPP;
            case 7:
                return Share.LINE;
            case 8:
                return Share.INSTAGRAM;
            case 9:
                return Share.VK;
            case 10:
                return Share.TWITTER;
            case 11:
                return Share.TikTok;
            case 12:
                return Share.DISCORD;
            case 13:
                return Share.TELEGRAM;
            case 100:
                return Share.SYSTEM;
            default:
                return null;
        }
    }
}
