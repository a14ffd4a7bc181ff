// Stand-in for the VK Android SDK (com.vk.api.sdk.auth.VKScope; AAR, not on Maven Central).
package com.vk.api.sdk.auth;

/**
 * Holds only three of the SDK's scopes.
 */
public enum VKScope {
    WALL, PHOTOS, OFFLINE
}
