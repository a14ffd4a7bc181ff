// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXTextObject; libammsdk, not on Maven Central).
package com.tencent.mm.sdk.modelmsg;

import android.content.Intent;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }

    @Override
    public void serialize(Intent intent) {
        intent.putExtra("_wxtextobject_text", text);
    }
}
