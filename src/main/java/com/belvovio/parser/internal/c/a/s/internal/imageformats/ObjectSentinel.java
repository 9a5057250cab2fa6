package com.belvovio.parser.internal.c.a.s.internal.imageformats;

/**
 * Holds a single shared object which can be used as sentinel value in code.
 */
public class ObjectSentinel {
    /**
     * Compared only by identity, so it matches no other object.
     */
    private static final Object SENTINEL = new Object();

    /**
     * Returns single sentinel object instance stored in private static final field.
     */
    public static Object getSentinel() {
        return SENTINEL;
    }
}
