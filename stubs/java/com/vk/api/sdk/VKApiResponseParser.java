// Stand-in for the VK Android SDK (com.vk.api.sdk.VKApiResponseParser; AAR, not on Maven Central).
package com.vk.api.sdk;

import com.vk.api.sdk.exceptions.VKApiException;

public interface VKApiResponseParser<T> {
    T parse(String response) throws VKApiException;
}
