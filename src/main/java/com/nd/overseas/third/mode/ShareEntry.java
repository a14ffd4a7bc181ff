/*
 * Gson model pairing an int value with a class name, read from the keys "share" and
 * "shareClassName".
 */
package com.nd.overseas.third.mode;

import com.google.gson.annotations.SerializedName;

public class ShareEntry {
    @SerializedName("share")
    private int share;
    @SerializedName("shareClassName")
    private String shareClassName;

    public int getShare() {
        return share;
    }

    public String getShareClassName() {
        return shareClassName;
    }
}
