/*
 * A plain holder for one country entry: a code and a display name, both null until set and kept
 * exactly as passed.
 */
package com.nd.overseas.mvp.view.adpter;

/**
 * A country of a pay channel's country list: its code and its shown name.
 */
public class CountryItem {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
