// Stand-in for the Google Mobile Ads SDK (AdMob, an AAR): ads load, show nothing and give no reward.
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {

    private ServerSideVerificationOptions() {
    }

    public static class Builder {

        /**
         * Drops the custom data; the SDK's builder keeps it for server-side verification.
         */
        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
