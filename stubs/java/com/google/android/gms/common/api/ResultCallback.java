// Stand-in for Play services' com.google.android.gms.common.api.ResultCallback (AAR, not on Maven Central).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
