/*
 * Big-endian packing of shorts and ints into two and four bytes and back.
 */
package com.nd.overseas.util.serect;

/**
 * Numbers to and from the bytes of the packet headers, most significant byte first.
 */
public class ByteConverter {

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short bytesToShort(byte[] bytes) {
        // Masking with 0xff stops sign extension: bytes 0x12, 0xFF give 0x12FF rather than -1;
        // only the first two bytes are read.
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

    /**
     * The four bytes of an int.
     */
    public static byte[] emptyBytes(int value) {
        // For example 258 gives 0x00, 0x00, 0x01, 0x02.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
