/*
 * Reads text from a file path, an asset or a raw resource, and turns file or content URIs into a
 * File or a FileProvider URI. Each read method opens a stream and passes it to readInputStream,
 * which gathers all bytes and decodes them with the default charset. The stream is then closed
 * through close, which ignores null. Failures are printed and come back as null instead of being
 * thrown. Content URIs are first copied into the app's external "media" files directory, and the
 * File or FileProvider URI is built from that copy.
 */
package com.nd.tool.share.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Returns null if the file cannot be opened or read; the finally block closes the stream in
     * every case, and close skips the null left behind when opening fails.
     */
    public static String readFile(String filePath) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            return readInputStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            close(is);
        }
        return null;
    }

    /**
     * The path is relative to the assets root; any IOException from opening gives null.
     */
    public static String readAssets(Context context, String filePath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(filePath);
            return readInputStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return null;
    }

    public static String readRaw(Context context, String resName) {
        Resources r = context.getResources();
        // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
        // throws Resources.NotFoundException, which is not caught here.
        InputStream is = r.openRawResource(r.getIdentifier(resName, "raw", context.getPackageName()));
        String str = readInputStream(is);
        close(is);
        return str;
    }

    /**
     * Reads 128-byte chunks until read returns -1; any exception while reading yields null, and
     * closing the stream is left to the caller.
     */
    private static String readInputStream(InputStream is) {
        try {
            byte[] buffer = new byte[128];
            int len = 0;
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                // The bytes are collected first and decoded once with the default charset, so a
                // multi-byte character split across two reads stays whole.
                builder.write(buffer, 0, len);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null-tolerant close that prints and swallows IOException, so cleanup never throws.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将uri转为其获取权限的uri
     *
     * @param context context
     * @param uri     要转换的uri
     * @return 返回原uri或者COntentProvider返回的权限uri
     */
    public static Uri toFileProviderUri(Context context, Uri uri) {
        // A file URI is used directly; a content URI is first copied into a cache file so
        // FileProvider can expose a real path.
        if (uri == null) return null;

        File file = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = contentResolver.openInputStream(uri);
                // Every content URI is written to the same name img.png, so each call overwrites
                // the copy made by the previous one.
                File cache = new File(context.getExternalFilesDir("media"), "img" + ".png");
                out = new FileOutputStream(cache);
                // android.os.FileUtils.copy exists from API level 29 onward.
                android.os.FileUtils.copy(in, out);
                file = cache;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The authority must match a provider declared as package name plus ".fileProvider".
            // If the file lies outside that provider's configured roots, getUriForFile throws
            // IllegalArgumentException and the original uri is returned. When the copy failed or
            // the scheme was neither file nor content, file is null, and the resulting
            // NullPointerException is caught the same way.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file.getAbsoluteFile());
        } catch (Exception e) {
            e.printStackTrace();
            return uri;
        }
    }

    /**
     * Does the same copy as toFileProviderUri but keeps the caller's filename and returns the File
     * itself; the result is null for a null uri, an unhandled scheme or a failed copy.
     */
    public static File uriToFileApiQ(Context context, Uri uri, String filename) {
        File file = null;
        //android10以上转换
        if (uri == null) {
            return file;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = contentResolver.openInputStream(uri);
                // A file of the same name already in that directory is overwritten.
                File cache = new File(context.getExternalFilesDir("media"), filename);
                fos = new FileOutputStream(cache);
                android.os.FileUtils.copy(is, fos);
                file = cache;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }
}
