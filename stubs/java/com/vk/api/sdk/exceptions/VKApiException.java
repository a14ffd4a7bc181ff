// Stand-in for the VK Android SDK (com.vk.api.sdk.exceptions.VKApiException; AAR, not on Maven Central).
package com.vk.api.sdk.exceptions;

public class VKApiException extends Exception {
    public VKApiException(String message) {
        super(message);
    }
}
