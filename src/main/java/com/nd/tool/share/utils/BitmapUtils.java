/*
 * Converts images for sharing: a Bitmap to and from PNG bytes, a Uri decoded with optional
 * downsampling, a thumbnail shrunk under a byte limit, and a PNG saved to the cache whose path
 * callers turn into a Uri. The thumb decode and getThumb both aim at THUMB_SIZE. The first does it
 * by power-of-two sampling during the decode, the second by exact rescaling checked against
 * THUMB_MAX_BYTES.
 */
package com.nd.tool.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * WeChat refuses thumbnails of 32 KB or more.
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /**
     * Target longest side in pixels, used by the sampled decode and by getThumb's first attempt.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * PNG is lossless, so the quality value 100 has no effect.
     */
    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Null or empty input returns null without decoding, and bytes that BitmapFactory cannot
     * decode also give null.
     */
    public static Bitmap bytes2Bimap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Reads the image behind the Uri; with thumb set it is read at a reduced size for a thumbnail.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri, boolean thumb) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (thumb) {
            // A bounds-only pass reads outWidth and outHeight without any pixels, which is why the
            // Uri is opened a second time below.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int side = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            // Doubles sample while the sampled side stays at least THUMB_SIZE. A side of 1000
            // passes at 500 and 250, then 125 stops the loop, so sample is 4 and the decoded side
            // is about 250 pixels.
            while (side / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            // New options drop inJustDecodeBounds so that the second decode returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Scales the image down until its JPEG form is under the WeChat thumbnail limit.
     */
    public static Bitmap getThumb(Bitmap bitmap) throws IOException {
        int size = THUMB_SIZE;
        while (size > 0) {
            // Scale is capped at 1 so small images are never enlarged. For example, 600x300 at
            // size 150 gives a scale of 0.25 and a 150x75 thumb.
            float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // The Math.max(1, ...) keeps each side at least one pixel once size gets small.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            if (out.size() < THUMB_MAX_BYTES) {
                return thumb;
            }
            // createScaledBitmap can return the source itself when the size is unchanged, and
            // recycling that would destroy the caller's bitmap.
            if (thumb != bitmap) {
                thumb.recycle();
            }
            // Halving runs 150, 75, 37, 18, 9, 4, 2, 1. After 1, size becomes 0 and the loop ends
            // in the exception.
            size /= 2;
        }
        throw new IOException("thumb too large");
    }

    /**
     * Writes the image as PNG into the app's cache and returns the file path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
