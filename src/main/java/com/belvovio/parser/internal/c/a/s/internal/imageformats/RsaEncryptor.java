/*
 * Performs raw RSA public-key exponentiation with java.math.BigInteger, reading modulus, exponent
 * and input as unsigned big-endian bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.math.BigInteger;

class RsaEncryptor {
    BigInteger modulus;
    BigInteger exponent;

    public RsaEncryptor(byte[] modulus, byte[] publicExponent) {
        this.modulus = new BigInteger(1, modulus);
        this.exponent = new BigInteger(1, publicExponent);
    }

    public byte[] encrypt(byte[] blob) {
        if (blob == null || blob.length < 1)
            return new byte[0];
        // Null or empty input gives an empty array; toByteArray may add a sign byte or return
        // fewer bytes than the modulus.
        return new BigInteger(1, blob).modPow(exponent, modulus).toByteArray();
    }

    public BigInteger getModulus() {
        return modulus;
    }
}
