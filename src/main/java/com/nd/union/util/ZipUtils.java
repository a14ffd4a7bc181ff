/*
 * Inflates zlib-compressed bytes into a byte array or a string, and returns an empty result on any
 * failure instead of throwing.
 */
package com.nd.union.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZipUtils {

    // 解压缩
    public static byte[] unZipByte(byte[] input) {
        // Stays empty when inflating fails, so callers cannot tell bad input from an empty
        // payload.
        byte[] ret = new byte[0];
        // The default Inflater expects a zlib header; raw deflate or gzip data fails here.
        Inflater decompresser = new Inflater();
        decompresser.setInput(input);
        try (ByteArrayOutputStream loseByte = new ByteArrayOutputStream(1)) { // loseByte关闭无效
            final byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Without this check, a truncated stream would make inflate return 0 forever and
                // the loop would never end.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) throw new DataFormatException("incomplete input");
                loseByte.write(buf, 0, i);
            }
            ret = loseByte.toByteArray();
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            // Frees the Inflater's native memory on both the success and the failure path.
            decompresser.end();
        }
        return ret;
    }

    public static String unZipByteToString(byte[] input) {
        byte[] ret = unZipByte(input);
        // Both empty output and failed input give "". Bytes are decoded with the platform default
        // charset.
        return ret.length == 0 ? "" : new String(ret);
    }
}
