package com.belvovio.parser.internal.c.a.e.internal.digest;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;

/**
 * Base class for cryptography objects.
 */
public abstract class CryptoNamedObject {
    /**
     * Initializes a new instance of the {@link CryptoNamedObject} class.
     */
    protected CryptoNamedObject() {
    }

    /**
     * Returns a {@link String} that represents the current object.
     *
     * @return The simple type name, prefixed with the .NET cryptography namespace.
     */
    @Override
    public String toString() {
        // Keeps only the text after the last '.' of the full type name, e.g. "a.b.Sha1Digest"
        // gives "System.Security.Cryptography.Sha1Digest"; with no dot the whole name is kept.
        String s = ObjectHelper.getType(this).getFullName()
            .substring(ObjectHelper.getType(this).getFullName().lastIndexOf('.') + 1);
        return "System.Security.Cryptography." + s;
    }
}
