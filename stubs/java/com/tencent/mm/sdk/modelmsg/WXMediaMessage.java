// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage; libammsdk, not on Maven Central).
package com.tencent.mm.sdk.modelmsg;

import android.content.Intent;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Objects serialize into an Intent here; WeChat's IMediaObject uses a Bundle.
     */
    public interface IMediaObject {
        /**
         * Puts the object's content into the request sent to WeChat.
         */
        void serialize(Intent intent);
    }
}
