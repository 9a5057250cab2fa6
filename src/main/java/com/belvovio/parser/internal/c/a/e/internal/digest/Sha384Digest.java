/*
 * Abstract base that sets the hash size to 384 and builds instances by name through CryptoConfig,
 * casting the result.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

public abstract class Sha384Digest extends HashAlgorithm {
    protected Sha384Digest() {
        this.hashSizeValue = 384;
    }

    public static Sha384Digest create() {
        return byName("System.Security.Cryptography.SHA384");
    }

    public static Sha384Digest byName(String name) {
        return (Sha384Digest) CryptoConfig.createFromName(name);
    }
}
