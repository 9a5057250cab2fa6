package com.belvovio.parser.internal.c.a.ms.core.System.Security.Cryptography;

import java.math.BigInteger;

/**
 * Makes a java.math.BigInteger from the big-endian unsigned bytes that RSA key parts and
 * signatures are written in.
 */
public final class BigIntegerUtil {
    private BigIntegerUtil() {
    }

    public static BigInteger create(byte[] bytes) {
        // Signum 1 reads the bytes as a magnitude, so {0xFF} is 255, not -1, and an empty array is
        // zero.
        return new BigInteger(1, bytes);
    }
}
