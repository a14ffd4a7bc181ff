/*
 * Gson-mapped holder for one login entry; the fields have no setters, so their values come only
 * from parsing the JSON.
 */
package com.nd.overseas.third.mode;

import com.google.gson.annotations.SerializedName;

/**
 * One "login" entry of third_platform_info: the platform name, the class that logs in with it and
 * an extra string for that class.
 */
public class LoginConfig {
    @SerializedName("platformName")
    private String platformName;
    /**
     * The JSON key loginClassName fills the field className, so getClassName returns that key's
     * value.
     */
    @SerializedName("loginClassName")
    private String className;
    @SerializedName("extra")
    private String extra;

    public String getPlatformName() {
        return platformName;
    }

    public String getClassName() {
        return className;
    }

    public String getExtra() {
        return extra;
    }
}
