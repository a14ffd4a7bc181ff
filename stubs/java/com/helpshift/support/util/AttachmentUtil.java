// Stand-in for com.helpshift.support.util.AttachmentUtil (HelpShift support SDK): decodes an attached
// image file, scaled down to about the width asked for.
package com.helpshift.support.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AttachmentUtil {

    public static Bitmap getBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
