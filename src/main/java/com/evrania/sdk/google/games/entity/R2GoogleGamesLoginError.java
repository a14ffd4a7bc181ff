/*
 * Fixed code and description of a failed Google Games login. Unlike the bind error, the
 * description has a getter and no empty default, so it may be null.
 */
package com.evrania.sdk.google.games.entity;

public class R2GoogleGamesLoginError {

    private int code;
    private String description;

    public R2GoogleGamesLoginError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "R2GoogleGamesLoginError [code=" + code + ", description=" + description + "]";
    }
}
