// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXWebpageObject; libammsdk, not on Maven Central).
package com.tencent.mm.sdk.modelmsg;

import android.content.Intent;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void serialize(Intent intent) {
        intent.putExtra("_wxwebpageobject_webpageUrl", webpageUrl);
    }
}
