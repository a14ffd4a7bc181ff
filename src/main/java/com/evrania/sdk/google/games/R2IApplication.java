/*
 * R2GGApi casts getApplication() to this type to reach the shared client, and gets null when the
 * cast does not apply.
 */
package com.evrania.sdk.google.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * An Application that keeps the signed-in GoogleApiClient for the Google modules.
 */
public interface R2IApplication {

	GoogleApiClient getGoogleApiClient();

	void setGoogleApiClient(GoogleApiClient googleApiClient);
}
