/*
 * Reads and writes whole files as strings. The getFile overloads build a File and create its
 * missing parent directories. The read methods load an app raw resource, an asset or a file into a
 * String, and writeFile replaces a file's content with a string's bytes. The methods share no
 * state and can be called in any order. The read and write methods catch IOException and print it:
 * a failed raw or asset read comes back as "", while readFile returns the lines read before the
 * failure.
 */
package com.nd.device.io;

import android.content.Context;

import com.nd.analytics.common.utils.io.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * File Util and Support for Android SDK
 */
public class FileUtils {

    /**
     * Creates missing ancestor directories but never the file itself, and returns the same File
     * whether or not that worked. Example: for /a/b/c.txt with /a absent, tmp becomes /a/b, mkdirs
     * creates /a and /a/b, and the loop ends because /a/b now exists. If the parent already exists
     * or mkdirs fails, it also stops after one step.
     */
    public static File getFile(File file) {
        if (!file.exists()) {
            File tmp = file;
            do {
                tmp = tmp.getParentFile();
                // A relative path with no parent gives null here, and the loop stops with nothing
                // created.
                if (tmp == null) {
                    break;
                }
                if (!tmp.exists()) {
                    if (!tmp.mkdirs()) {
                        break;
                    }
                }
            } while (!tmp.exists());
        }
        return file;
    }

    public static File getFile(String path) {
        return getFile(new File(path));
    }

    /**
     * The File constructor joins dirPart and part, and the parent-creation step then runs on the
     * joined path.
     */
    public static File getFile(String dirPart, String part) {
        return getFile(new File(dirPart, part));
    }

    public static File getFile(File dirPart, String part) {
        return getFile(new File(dirPart, part));
    }

    public static String readRaw(Context context, String name) {
        StringBuilder builder = new StringBuilder();
        InputStream is = null;
        try {
            // The name is looked up among the app's own "raw" resources; getIdentifier gives 0
            // when no such resource exists.
            int idInt = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            is = context.getResources().openRawResource(idInt);

            // collect all bytes first so multi-byte characters are not split between chunks
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte buffer[] = new byte[64];
            int length = 0;
            // With a non-empty buffer, read blocks until it has at least one byte or reaches the
            // end, where it returns -1, so > 0 stops only at the end.
            while ((length = is.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            // Decodes with the platform default charset. Nothing is appended until the whole
            // stream is read, so an IOException leaves the builder empty and the method returns
            // "".
            builder.append(new String(bytes.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
        }
        return builder.toString();
    }

    public static String readAssets(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);

            // collect all bytes first so multi-byte characters are not split between chunks
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte buffer[] = new byte[64];
            int length = 0;
            while ((length = is.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            builder.append(new String(bytes.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
        }
        return builder.toString();
    }

    public static String readFile(File file) {
        // A null or missing file reads as "", the same as an empty file, so callers cannot tell
        // these cases apart.
        if (file == null || !file.exists()) return "";
        StringBuilder builder = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(file);
            // Decodes as UTF-8, unlike readRaw and readAssets, which use the platform default
            // charset.
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            String line = null;
            int count = 0;
            while ((line = br.readLine()) != null) {
                // Lines are joined with "\n" and the final line break is dropped: content
                // "a\r\nb\n" comes back as "a\nb".
                if (count != 0) builder.append("\n");
                builder.append(line);
                ++count;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the reader and stream beneath it.
            IoUtils.close(br);
            IoUtils.close(isr);
            IoUtils.close(fis);
        }
        final String content = builder.toString();
        return content;
    }

    public static String readFile(String filePath) {
        return readFile(new File(filePath));
    }

    public static void writeFile(File file, String content) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            // Opening without append truncates an existing file, so the string replaces the whole
            // content; parent directories are not created here.
            fos = new FileOutputStream(file);
            is = new ByteArrayInputStream(content.getBytes());
            int length = 0;
            byte[] buff = new byte[64];
            while ((length = is.read(buff)) > 0) {
                fos.write(buff, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fos);
            IoUtils.close(is);
        }
    }

    public static void writeFile(String file, String content) {
        writeFile(new File(file), content);
    }

}
