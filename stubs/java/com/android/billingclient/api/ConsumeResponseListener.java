// Stand-in for Google Play Billing Library: ConsumeResponseListener (called members only).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
