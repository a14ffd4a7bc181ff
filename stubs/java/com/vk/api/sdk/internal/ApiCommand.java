// Stand-in for the VK Android SDK (com.vk.api.sdk.internal.ApiCommand; AAR, not on Maven Central).
package com.vk.api.sdk.internal;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.exceptions.VKApiException;

import java.io.IOException;

public abstract class ApiCommand<T> {

    public final T execute(VKApiManager manager) throws InterruptedException, IOException, VKApiException {
        return onExecute(manager);
    }

    protected abstract T onExecute(VKApiManager manager) throws InterruptedException, IOException, VKApiException;
}
