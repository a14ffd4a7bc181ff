// Stand-in for Play services' com.google.android.gms.common.api.Scope (AAR, not on Maven Central).
package com.google.android.gms.common.api;

public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
