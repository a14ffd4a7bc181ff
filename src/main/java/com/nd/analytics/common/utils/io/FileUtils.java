/*
 * Static helpers that read text from assets, raw resources and files, write strings to files, and
 * prepare the parent directories of a path. Each reader swallows IOException after printing it and
 * returns whatever was read, so a failure yields partial or empty text and no exception. Asset and
 * raw reads decode with the platform charset, and readFile decodes as UTF-8.
 */
package com.nd.analytics.common.utils.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * str1 is the parent path and str2 is the child name.
     */
    public static File getFile(String str1, String str2) {
        return getFile(new File(str1, str2));
    }

    public static String readAssets(Context context, String name) {
        byte[] bytes = new byte[64];
        InputStream inputStream = null;
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        try {
            // When the asset is missing, open throws IOException, so the result is an empty
            // string.
            inputStream = context.getAssets().open(name);
            int len;
            while ((len = inputStream.read(bytes)) > 0) {
                // The bytes are collected and decoded once with the platform charset, so a
                // multi-byte character split across chunks still decodes correctly.
                sb.write(bytes, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        // ByteArrayOutputStream.toString decodes with the platform default charset.
        return sb.toString();
    }

    public static String readFile(String path) {
        return readFile(new File(path));
    }

    public static String readRaw(Context context, String name) {
        byte[] bytes = new byte[64];
        InputStream inputStream = null;
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        try {
            // getIdentifier returns 0 for an unknown name, and openRawResource(0) then throws
            // Resources.NotFoundException, which is not an IOException and so reaches the caller.
            int rawId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            inputStream = context.getResources().openRawResource(rawId);
            int len;
            while ((len = inputStream.read(bytes)) > 0) {
                sb.write(bytes, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return sb.toString();
    }

    public static void writeFile(String path, String content) {
        writeFile(new File(path), content);
    }

    public static File getFile(File s2mFolderDir, String xmdFilePath) {
        return getFile(new File(s2mFolderDir, xmdFilePath));
    }

    public static String readFile(File file) {
        String str1 = "";
        // A null or missing file gives an empty string without opening anything.
        if (file != null && file.exists()) {
            StringBuilder builder = new StringBuilder();
            FileInputStream inputStream = null;
            InputStreamReader streamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = new FileInputStream(file);
                // The bytes are decoded as UTF-8 whatever the platform charset is.
                streamReader = new InputStreamReader(inputStream, "UTF-8");
                bufferedReader = new BufferedReader(streamReader);
                int count = 0;
                String str3;
                while ((str3 = bufferedReader.readLine()) != null) {
                    // Lines are rejoined with "\n" only between them, so line-ending style and any
                    // trailing newline are lost. For example, "a\r\nb\n" reads back as "a\nb".
                    if (count != 0) {
                        builder.append("\n");
                    }
                    builder.append(str3);
                    count++;
                }
            } catch (IOException ioex) {
                ioex.printStackTrace();
            } finally {
                // The wrappers are closed outermost first, and the raw stream is also closed on
                // its own in case a wrapper was never built.
                IoUtils.closeQuietly(bufferedReader);
                IoUtils.closeQuietly(streamReader);
                IoUtils.closeQuietly(inputStream);
            }
            str1 = builder.toString();
        }

        return str1;
    }

    public static void writeFile(File file, String str1) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            // FileOutputStream replaces any existing content, and it fails with an IOException,
            // which is printed and ignored, when the parent directory is missing.
            fileOutputStream = new FileOutputStream(file);
            // getBytes uses the platform charset, while readFile always decodes as UTF-8.
            inputStream = new ByteArrayInputStream(str1.getBytes());
            byte[] bytes = new byte[64];
            int len;
            while ((len = inputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, len);
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
            IoUtils.closeQuietly(inputStream);
        }

    }

    public static File getFile(String dirPath) {
        return getFile(new File(dirPath));
    }

    /**
     * Only the parent directories are created. The returned File itself is not created, whether it
     * stands for a file or a directory.
     */
    public static File getFile(File dir) {
        if (!dir.exists()) {
            // make sure the parent directories exist
            File p = dir;
            // mkdirs on the nearest missing parent creates all missing ancestors, so the next step
            // up already exists and the loop stops. For /a/b/c with /a missing, p becomes /a/b,
            // mkdirs creates /a and /a/b, and then p=/a exists. A failed mkdirs also ends the
            // loop.
            do {
                p = p.getParentFile();
            } while (p != null && !p.exists() && p.mkdirs());
        }
        return dir;
    }
}
