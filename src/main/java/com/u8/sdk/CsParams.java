package com.u8.sdk;

/**
 * Parameters of a recording or live session for the ICsSDK plugin.
 */
public class CsParams {

    private String userId;
    private String userToken;
    private String liveGameName;
    private String liveTitle;
    private int orentation;
    private int bitrate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getLiveGameName() {
        return liveGameName;
    }

    public void setLiveGameName(String liveGameName) {
        this.liveGameName = liveGameName;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public int getOrentation() {
        return orentation;
    }

    public void setOrentation(int orentation) {
        this.orentation = orentation;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
