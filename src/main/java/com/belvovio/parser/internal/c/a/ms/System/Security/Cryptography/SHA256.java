package com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * System.Security.Cryptography.SHA256 on java.security.MessageDigest.
 */
public class SHA256 {
    private final MessageDigest digest;

    private SHA256(MessageDigest digest) {
        this.digest = digest;
    }

    public static SHA256 create() {
        try {
            return new SHA256(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256.
            throw new IllegalStateException(e);
        }
    }

    public byte[] computeHash(byte[] buffer) {
        // digest resets the MessageDigest, so each call hashes only its own buffer.
        return digest.digest(buffer);
    }
}
