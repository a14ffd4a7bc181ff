/*
 * Converts between byte arrays and lowercase hex text, two characters per byte with the high
 * nibble first.
 */
package com.nd.device.sp;

public class Hex {
    private static char[] hexChar = {
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f' };

    public static String byte2hex(byte[] b){
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking after widening drops the sign bits: byte -91 (0xA5) gives 10, so 'a', then
            // 5, so "a5".
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     *
     * @param b 待转换的十六进制字符串
     * @throws IllegalArgumentException 当十六进制字符串不等长时，抛此异常
     */
    public static byte[] hex2byte(String b) throws IllegalArgumentException{
        if (b.length() % 2 != 0)
            throw new IllegalArgumentException();

        char[] b2 = b.toCharArray();
        byte[] b3 = new byte[b.length() / 2];
        int j = 0;
        for (int i = 0; i < b.length(); i ++) {
            // ++i takes the second character of each pair. parseInt accepts either case, so "A5"
            // gives 165, stored as byte -91.
            String tmp = "" + b2[i] + b2[++i];
            int t = Integer.parseInt(tmp, 16) & 0xFF;
            b3[j ++] = (Integer.valueOf(t)).byteValue();
        }

        return b3;
    }

}
