// Stand-in for the Play Install Referrer library (an AAR): the referrer service answers that the feature is not supported.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
