/*
 * Saves QR-code bitmaps as JPEG images into shared pictures storage, and decodes base64 data URIs
 * into bitmaps. saveQrImage first inserts the bitmap through MediaStore and looks up the resulting
 * file path. If that path is a .jpg or .jpeg file, it copies it into a Pictures/qr_image folder
 * and deletes the inserted copy; otherwise it writes the bitmap into that folder directly. Each
 * written file is announced with a scan broadcast, and saveQrImage also scans it through a
 * MediaScanHelper connection. saveBitmapToMediaStore is a separate path that writes through a
 * content URI instead. File names are the current time in milliseconds, so two saves in the same
 * millisecond target the same name.
 */
package com.nd.paysdk.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaveUtils {

    /**
     * 将base64图片串转换成Bitmap
     */
    public static Bitmap decodeBase64Image(String imageStr) {

        try {
            // Expects a data URI such as data:image/png;base64,<payload> and decodes only the text
            // between the first comma and any second one. Input with no comma, or a null argument,
            // throws; the catch turns that into a null result.
            String base64ImageStr = imageStr.split(",")[1];
            byte[] buffer = Base64.decode(base64ImageStr, Base64.DEFAULT);
            // decodeByteArray returns null rather than throwing when the bytes are not a
            // recognised image format, so callers must still check the result.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Writes the bitmap at JPEG quality 100 to Pictures/qr_image/<millis>.jpg, creating the folder
     * if needed. Returns the absolute path, or null if opening or writing the file throws.
     */
    private static String saveBitmapToFile(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File targetDir = new File(dir, "qr_image");
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File targetFile = new File(targetDir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

            // The broadcast lets the gallery index the new file; it is sent after the flush, so
            // the scanner sees complete data.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + targetFile.getAbsolutePath())));

            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both the success and the failure path; a
            // close failure is only printed.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存Bitmap到文件中
     *
     * @param context 上下文
     * @param bitmap  需要保存的Bitmap
     */
    public static String saveQrImage(Context context, Bitmap bitmap) {
        String existPath;
        try {
            // insertImage returns a content URI string, and the DATA column behind it gives the
            // file path. Any exception from the insert, the parse or the lookup leaves existPath
            // null, which routes to the direct-write branch below.
            existPath = getFilePathFromUri(context, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "qr image", "qr image")));
        } catch (Exception e) {
            e.printStackTrace();
            existPath = null;
        }

        try {
            // Only a .jpg or .jpeg path, in any letter case, is copied. A null path or any other
            // extension, e.g. .png, falls through to writing the bitmap anew with
            // saveBitmapToFile.
            if (existPath != null && (existPath.toLowerCase().endsWith(".jpg") || existPath.toLowerCase().endsWith(".jpeg"))) {
                // 复制到图片目录后删除系统相册中插入的文件
                File existFile = new File(existPath);
                String copied = copyFileToPictures(context, existFile);
                // The inserted file is deleted only when the copy succeeded; otherwise its path is
                // returned.
                if (copied != null) {
                    existPath = copied;
                    if (existFile.exists()) {
                        existFile.delete();
                    }
                }
            } else {
                existPath = saveBitmapToFile(context, bitmap);
            }

            // saveBitmapToFile returns null on failure; the scan is then skipped and null is
            // returned. Only an exception thrown inside this block yields the empty string.
            if (!TextUtils.isEmpty(existPath)) {
                // The helper connects to the scanner, scans the path and disconnects when the scan
                // completes; this call returns before scanning finishes.
                new MediaScanHelper(context, existPath, "image/jpeg").connect();
            }
            return existPath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * On Android Q and later the row is placed under Pictures/qr_image and marked pending while
     * data is written; older versions set only the display name and MIME type.
     */
    public static String saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        try {
            final String name = Long.toString(System.currentTimeMillis());
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.DIRECTORY_PICTURES);
            sb.append(File.separator);
            sb.append("qr_image");
            String folderPath = sb.toString();

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folderPath);
                values.put(MediaStore.MediaColumns.IS_PENDING, true);
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null URI means the insert was refused; the empty string is this method's failure
            // value.
            if (uri == null) {
                return "";
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A failed compress is only logged; the row is still updated and its path
                // returned.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    Log.w("BitmapUtils", "Failed to compress bitmap");
                }
                // The ContentValues object is reused, so clearing it first makes the update change
                // only the pending flag and expiry, not the name, type or relative path.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
                resolver.update(uri, values, null, null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.IS_PENDING, false);
                }

                // getPath gives the path part of the content URI, not a file-system path.
                return uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Each instance serves one file. connect leads to onMediaScannerConnected, which requests the
     * scan, and onScanCompleted closes the connection.
     */
    private static class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection msc;
        private String filePath, mimeType;

        private MediaScanHelper(Context context, String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
            msc = new MediaScannerConnection(context, this);
        }

        private void connect() {
            msc.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            msc.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            msc.disconnect();
        }
    }

    /**
     * 返回 图片uri对应的实际路径
     */
    private static String getFilePathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Reads the DATA column of the first row. A null cursor, a missing column or an empty
            // result makes this throw instead of returning null; saveQrImage's catch handles those
            // cases.
            cursor = context.getContentResolver().query(contentUri, proj, null, null,
                    null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed on every path, including when the lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Copies sourceFile into Pictures/qr_image/<millis>.jpg and returns the new absolute path. It
     * returns null for a missing source, or when reading or writing throws, and saveQrImage then
     * keeps the original file.
     */
    private static String copyFileToPictures(Context context, File sourceFile) {
        if (sourceFile == null || !sourceFile.exists()) {
            return null;
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File targetDir = new File(dir, "qr_image");
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File targetFile = new File(targetDir, fileName);
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1 KB chunks; read blocks until it gets at least one byte or reaches end of
            // stream, so the > 0 test stops only at the end.
            while ((bytesRead = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }

            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + targetFile.getAbsolutePath())));

            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
