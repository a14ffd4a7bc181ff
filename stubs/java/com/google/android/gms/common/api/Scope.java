// Stand-in for Play services' com.google.android.gms.common.api.Scope (AAR, not on Maven Central).
package com.google.android.gms.common.api;

public final class Scope {

    /**
     * Drops the uri; the real Scope keeps it and returns it from getScopeUri.
     */
    public Scope(String uri) {
    }
}
