/*
 * Code and text of a failed Google Games bind. They can be changed through setters, and the
 * description is readable only through toString.
 */
package com.evrania.sdk.google.games.entity;

public class R2GoogleGamesBindError {

    private int code;
    /**
     * Empty by default, so the no-argument constructor prints an empty description rather than
     * null.
     */
    private String description = "";

    public R2GoogleGamesBindError() {
    }

    public R2GoogleGamesBindError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "R2GoogleGamesBindError [code=" + code + ", description=" + description + "]";
    }
}
