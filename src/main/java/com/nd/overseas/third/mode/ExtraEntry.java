/*
 * Gson model holding one class name read from the "extraClassName" JSON key.
 */
package com.nd.overseas.third.mode;

import com.google.gson.annotations.SerializedName;

public class ExtraEntry {
    @SerializedName("extraClassName")
    private String extraClassName;

    public String getExtraClassName() {
        return extraClassName;
    }
}
