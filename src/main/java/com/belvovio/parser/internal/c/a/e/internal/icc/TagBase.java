package com.belvovio.parser.internal.c.a.e.internal.icc;

/**
 * ICC profile tag.
 */
abstract class TagBase {
    /**
     * Instantiates a new tag instance based on its signature.
     *
     * @param signature The tag signature.
     * @return A tag instance.
     */
    public static TagBase createTag(int signature) {
        // Throws for signatures the factory does not handle, rather than returning null.
        return TagFactory.createTag(signature);
    }

    /**
     * Read tag instance from a stream.
     *
     * @param reader The reader.
     */
    public abstract void read(TagReader reader);

    /**
     * Gets a signature.
     */
    protected int signature;

    /**
     * Gets a current stream position.
     */
    protected long offset;

    /**
     * Validates tag signature.
     */
    protected abstract void validateSignature();
}
