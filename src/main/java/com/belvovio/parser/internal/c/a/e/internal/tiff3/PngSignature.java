/*
 * Holds the eight-byte PNG file signature and returns the same static array on every call.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff3;

public class PngSignature {
    private static final byte[] SIGNATURE = {-119, 80, 78, 71, 13, 10, 26, 10};

    public static byte[] getSignature() {
        return SIGNATURE;
    }
}
