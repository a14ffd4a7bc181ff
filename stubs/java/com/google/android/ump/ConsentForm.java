// Stand-in for the Google User Messaging Platform (consent, an AAR): no consent form is required.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
