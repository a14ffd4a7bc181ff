/*
 * Single callback reporting an account name and type to bind.
 */
package com.u8.sdk;

public interface IBindAccountListener {
    void toBindAccount(String accountname, String Accounttype);
}
