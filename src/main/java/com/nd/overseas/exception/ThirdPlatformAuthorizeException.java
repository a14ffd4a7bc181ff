/*
 * Checked exception carrying only a message; it adds no fields or behavior of its own.
 */
package com.nd.overseas.exception;

/**
 * A third-party login or bind that the platform refused, as reported to analytics.
 */
public class ThirdPlatformAuthorizeException extends Exception {
    public ThirdPlatformAuthorizeException(String message) {
        super(message);
    }
}
