/*
 * Holds a login outcome as public mutable fields with no behaviour; code that fills or reads it
 * works on the fields directly, and any field left unset keeps its Java default of 0, false or
 * null.
 */
package com.nd.overseas.internal;

import java.util.List;

import com.nd.overseas.third.login.entity.LoginEntity2;

public class LoginResult {
    public int code;
    public String name;
    public String token;
    public String uin;
    public int count;
    public boolean enabled;
    public String extra;
    public List<LoginEntity2> items;
    public byte[] data;

    public boolean retry;

    public String message;
    public String url;

    public String title;
    public boolean required;
    public boolean confirmed;
}
