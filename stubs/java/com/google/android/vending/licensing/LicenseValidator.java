// Stand-in for com.google.android.vending.licensing.LicenseValidator (Play licence library fork): the
// licence server stand-in. It ALWAYS refuses: there is no key, setting or date that lets a check pass.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseValidator {

    public static final String NOT_LICENSED = "NOT_LICENSED";

    private static ILicenseListener licenseListener;

    public static void setILicenseListener(ILicenseListener listener) {
        licenseListener = listener;
    }

    /** Checks this app's licence: refused, and the listener is told so. */
    public static boolean checkAccess(Context context) {
        if (licenseListener != null) {
            licenseListener.onChechFail(NOT_LICENSED);
        }
        return false;
    }
}
