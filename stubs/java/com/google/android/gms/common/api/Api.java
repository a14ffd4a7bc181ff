// Stand-in for Play services' com.google.android.gms.common.api.Api (AAR, not on Maven Central).
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
