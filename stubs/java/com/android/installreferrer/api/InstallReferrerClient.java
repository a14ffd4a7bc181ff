// Stand-in for the Play Install Referrer library (an AAR): the referrer service answers that the feature is not supported.
package com.android.installreferrer.api;

import android.content.Context;

/**
 * The Play Store's referrer service is not on the device: every connection finishes with
 * FEATURE_NOT_SUPPORTED, and asking for the referrer fails.
 */
public class InstallReferrerClient {

    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    /**
     * The context is ignored; the real builder keeps it to bind to the Play Store's referrer
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
    }

    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Service not connected");
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
