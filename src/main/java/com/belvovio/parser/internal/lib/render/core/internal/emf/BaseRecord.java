package com.belvovio.parser.internal.lib.render.core.internal.emf;

/**
 * Base abstract class for all record structures.
 */
abstract class BaseRecord {
    /**
     * Size of the structure when represented as a byte array.
     *
     * @return Size.
     */
    public abstract int size();
}
