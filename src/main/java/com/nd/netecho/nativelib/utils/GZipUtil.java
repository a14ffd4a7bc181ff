/*
 * Gzip-compresses strings and restores them. The compressed bytes can travel either as a byte
 * array or as a String. compress turns the bytes into characters with ISO-8859-1, which maps each
 * byte value 0 to 255 to exactly one char, so uncompress can re-encode them with the same charset
 * and recover the identical gzip stream. A null or empty input to compress or uncompress is
 * returned unchanged.
 */
package com.nd.netecho.nativelib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // String.getBytes uses the platform default charset; uncompress decodes with the same
        // default, so a round trip depends on both sides sharing it.
        gzip.write(str.getBytes());
        gzip.close();
        return out.toString("ISO-8859-1");
    }

    public static byte[] compressToBytes(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str.getBytes();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();
        return out.toByteArray();
    }

    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Must use the same charset as compress, or the gzip header and data bytes come back
        // altered.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n = 0;
        // read returns -1 at end of stream, which ends the loop; each pass copies only the n bytes
        // actually filled.
        while ((n = gzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }
}
