// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXImageObject; libammsdk, not on Maven Central).
package com.tencent.mm.sdk.modelmsg;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    @Override
    public void serialize(Intent intent) {
        intent.putExtra("_wximageobject_imageData", imageData);
    }
}
