// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError (AAR, not on Maven Central).
package com.facebook;

public final class FacebookRequestError {

    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
