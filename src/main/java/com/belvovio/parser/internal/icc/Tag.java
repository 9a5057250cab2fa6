package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;

/**
 * The base class for tags
 */
public abstract class Tag {
    /**
     * The tag signature
     */
    protected int signature;
    /**
     * The reserved field
     */
    protected long reserved;

    /**
     * Creates the specific tag for the specified signature
     *
     * @param signature The tag signature
     * @return The created tag
     */
    public static Tag create(final int signature) {
        // Every tag type starts with a four-byte type signature and four reserved bytes. Each
        // subclass reads both and then calls checkSignature, which throws DataException on a
        // mismatch.
        return TagFactory.create(signature);
    }

    /**
     * Reads data.
     *
     * @param reader The binary reader
     */
    public abstract void read(ProfileReader reader);

    /**
     * Checks the tag signature
     */
    protected abstract void checkSignature();
}
