/*
 * Runs one Graph request synchronously and hands back its raw body.
 */
package com.evrania.sdk.facebook.utils;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

/**
 * Blocking Graph call; returns the raw reply, or "" on an error. Must not run on the main thread.
 */
public class FbGraphRequestUtil {

	public static String doGraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method) {
		// executeAndWait blocks the calling thread until the reply arrives.
		GraphResponse response = new GraphRequest(accessToken, graphPath, parameters, method).executeAndWait();
		// An error and an empty reply both come back as the empty string, so callers cannot tell
		// them apart. The error text reaches only the log.
		if (response == null || response.getError() != null) {
			FbLogger.e("graph request " + graphPath + " failed: " + (response == null ? "no response" : response.getError().getErrorMessage()));
			return "";
		}
		return response.getRawResponse();
	}
}
