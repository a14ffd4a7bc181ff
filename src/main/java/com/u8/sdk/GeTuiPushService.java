package com.u8.sdk;

import com.igexin.sdk.PushService;

/**
 * The program's Getui push service (named to the SDK by UGetuiSDK); the SDK's service does the work.
 */
public class GeTuiPushService extends PushService {
}
