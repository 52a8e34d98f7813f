package com.sydalix.obsidiango.util;

/**
 * Byte conversions for the camera protocol.
 */
public class ByteUtils {

    /**
     * Big-endian: index 0 is the high byte, so 2024 (0x07E8) gives {0x07, 0xE8}.
     */
    public static byte[] shortToByte2(short value) {
        return new byte[] { (byte) (value >> 8), (byte) value };
    }
}
