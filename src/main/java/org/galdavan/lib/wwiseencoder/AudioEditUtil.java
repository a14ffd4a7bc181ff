/*
 * Cuts a time range from a RIFF/WAVE file into a new wav. cutAudio walks the chunk list to find
 * the fmt chunk and where the data chunk starts and how long it is. It then turns the seconds into
 * byte offsets with the byte rate, rounded down to whole blocks. Finally it writes a new header
 * that reuses the fmt chunk unchanged, followed by the chosen bytes.
 */
package org.galdavan.lib.wwiseencoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Cuts PCM wav files (the voice recorded beside a screen record).
 */
public class AudioEditUtil {

    /**
     * Writes the part of the wav from startSec to endSec (cut to whole sample frames) as a new
     * wav. Returns false when the input is not a PCM wav or cannot be read.
     */
    public static boolean cutAudio(String inPath, String outPath, double startSec, double endSec) {
        try (RandomAccessFile in = new RandomAccessFile(inPath, "r")) {
            byte[] riff = new byte[12];
            in.readFully(riff);
            if (!new String(riff, 0, 4, "US-ASCII").equals("RIFF") || !new String(riff, 8, 4, "US-ASCII").equals("WAVE")) {
                return false;
            }
            byte[] fmt = null;
            long dataOffset = -1;
            long dataSize = 0;
            byte[] chunk = new byte[8];
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                // Sizes are unsigned 32-bit little-endian, masked so values above 2^31 stay
                // positive.
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if (id.equals("fmt ")) {
                    fmt = new byte[(int) size];
                    in.readFully(fmt);
                } else if (id.equals("data")) {
                    // The walk ends at the first data chunk, so a fmt chunk placed after it is
                    // never seen and the method returns false.
                    dataOffset = in.getFilePointer();
                    // A size larger than what is left of the file is cut down to the bytes
                    // present.
                    dataSize = Math.min(size, in.length() - dataOffset);
                    break;
                } else {
                    // Skipped chunks also skip one pad byte when their size is odd, since RIFF
                    // keeps chunks on even offsets.
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            if (fmt == null || fmt.length < 16 || dataOffset < 0) {
                return false;
            }
            ByteBuffer f = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
            int byteRate = f.getInt(8);
            int blockAlign = f.getShort(12);
            if (byteRate <= 0 || blockAlign <= 0) {
                return false;
            }
            // With byteRate 176400 and blockAlign 4, startSec 0.0001 gives 17 bytes, rounded down
            // to 16. A negative start becomes 0, and an end past the data stops at dataSize.
            long from = Math.max(0, (long) (startSec * byteRate) / blockAlign * blockAlign);
            long to = Math.min(dataSize, (long) (endSec * byteRate) / blockAlign * blockAlign);
            // A start at or after the end gives length 0; the file is still written with an empty
            // data chunk, and true is returned.
            long length = Math.max(0, to - from);

            File out = new File(outPath);
            try (FileOutputStream os = new FileOutputStream(out)) {
                // 12 bytes of RIFF header, 8 of fmt header, the fmt body, then 8 of data header.
                ByteBuffer header = ByteBuffer.allocate(20 + fmt.length + 8).order(ByteOrder.LITTLE_ENDIAN);
                // The RIFF size counts everything after itself: "WAVE" plus both chunks with their
                // headers.
                header.put("RIFF".getBytes("US-ASCII")).putInt((int) (4 + 8 + fmt.length + 8 + length));
                header.put("WAVE".getBytes("US-ASCII"));
                header.put("fmt ".getBytes("US-ASCII")).putInt(fmt.length).put(fmt);
                header.put("data".getBytes("US-ASCII")).putInt((int) length);
                os.write(header.array());
                in.seek(dataOffset + from);
                byte[] buf = new byte[8192];
                long left = length;
                while (left > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) {
                        break;
                    }
                    os.write(buf, 0, n);
                    left -= n;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
