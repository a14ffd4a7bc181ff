/*
 * Declares one callback that is handed a failure code as a string.
 */
package com.google.android.vending.licensing;

public interface ILicenseListener {
    public void onChechFail(String code);

}
