// Stand-in for the Facebook SDK's com.facebook.GraphResponse (AAR, not on Maven Central).
package com.facebook;

public class GraphResponse {

    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public org.json.JSONObject getJSONObject() {
        try {
            return rawResponse == null ? null : new org.json.JSONObject(rawResponse);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public FacebookRequestError getError() {
        return error;
    }
}
