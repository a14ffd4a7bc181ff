/*
 * Wraps the User Messaging Platform consent state for one Activity. gatherConsent requests a
 * consent-info update and then loads and shows the consent form only if one is required, reporting
 * the outcome through the listener. canRequestAds and isPrivacyOptionsRequired read the consent
 * state stored on the device, so they reflect the last completed update.
 */
package com.nd.union.component.google.admob;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/** Manages the user consent.  */
public class GoogleMobileAdsConsentManager {

    /**
     * Used both to obtain the consent information and to host any form shown.
     */
    private final Activity activity;
    private final ConsentInformation consentInformation;

    /**
     * Receives the FormError from either a failed update or the form step; UMP passes null when
     * the form step ends without error.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    /** Creates an instance of the user consent manager. */
    public GoogleMobileAdsConsentManager(Activity activity) {
        this.activity = activity;
        this.consentInformation = UserMessagingPlatform.getConsentInformation(activity);
    }

    /** Returns true if ads can be requested. */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /** Returns true if the privacy options form is required. */
    public boolean isPrivacyOptionsRequired() {
        // Only REQUIRED gives true; NOT_REQUIRED and UNKNOWN both give false.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** Gathers consent information for ads. */
    public void gatherConsent(OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        // The debug settings force EEA geography only on the device matching the added hashed test
        // id; other devices are unaffected.
        ConsentDebugSettings consentDebugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("7208EEAAE08EAA52076288AD2DB90E7B")
                .build();
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .setConsentDebugSettings(consentDebugSettings)
                        .build();

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {}
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {}
                });

        // On success, the form is loaded and shown only when required, and the listener gets the
        // form result. On failure, the listener gets the update error directly.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () ->
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity, onConsentGatheringCompleteListener::consentGatheringComplete
                    ),

                onConsentGatheringCompleteListener::consentGatheringComplete
        );
    }

    /** Shows a privacy options form to the user. */
    public void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
