package com.sydalix.obsidiango.util;

/**
 * Formats bytes as hex for the logs.
 */
public class HexTools {

    /**
     * {0xAA, 0x05} gives "AA 05"; null gives "".
     */
    public static String byte2Hex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
