// Stand-in for Play services' com.google.android.gms.plus.Plus (AAR, not on Maven Central).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api API = new Api("Plus.API");
}
