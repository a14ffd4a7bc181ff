/*
 * Gson model for the platform configuration JSON: three lists under the keys "login", "share" and
 * "extra", holding LoginConfig, ShareEntry and ExtraEntry items.
 */
package com.nd.overseas.third.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformInfo {

    @SerializedName("login")
    private List<LoginConfig> logins;
    @SerializedName("share")
    private List<ShareEntry> shares;
    @SerializedName("extra")
    private List<ExtraEntry> extras;

    /**
     * A list stays null when its key is missing from the JSON, since no field has an initializer.
     */
    public List<ExtraEntry> getExtras() {
        return extras;
    }

    public List<LoginConfig> getLogins() {
        return logins;
    }

    public List<ShareEntry> getShares() {
        return shares;
    }
}
