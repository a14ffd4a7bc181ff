/*
 * Loads, rewrites and frees bitmaps. Thumbnails are decoded with a power-of-two sample size, and
 * compressImage overwrites a file with JPEG data.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Decodes the image scaled down by powers of two until its longer side is at most maxSide.
     */
    public static Bitmap getBitmapThumb(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the dimensions, so no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Uses integer division. For example, 4000x3000 with maxSide 1000 gives 4000 > 1000, then
        // 2000 > 1000, then 1000, which is not greater, so sampleSize is 4. If the bounds cannot
        // be read, both sizes are -1 and the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    // 以 JPEG 写回文件
    public static void compressImage(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes at quality 80 of 100. An IOException is printed and swallowed, and the stream
            // is closed either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
