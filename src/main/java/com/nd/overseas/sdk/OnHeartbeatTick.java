/*
 * Declares one callback with no arguments and no result, so implementations act only through side
 * effects.
 */
package com.nd.overseas.sdk;

/**
 * 接收heartbeat回调
 */
public interface OnHeartbeatTick {
    void onTick();
}
