// Stand-in for Google Play services base (an AAR): services count as available when the com.google.android.gms package is installed.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
