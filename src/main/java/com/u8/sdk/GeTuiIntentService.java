package com.u8.sdk;

import com.igexin.sdk.GTIntentService;

/**
 * The intent service that UGetuiSDK registers with Getui (PushManager.registerPushIntentService).
 */
public class GeTuiIntentService extends GTIntentService {
}
