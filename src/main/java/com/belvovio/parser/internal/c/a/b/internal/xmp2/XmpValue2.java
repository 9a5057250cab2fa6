package com.belvovio.parser.internal.c.a.b.internal.xmp2;

/**
 * Interface for XMP value containing objects.
 */
public interface  XmpValue2 {
    /**
     * Serializes this object to its XMP string representation.
     *
     * @return XMP string.
     */
    String serialize();
}
