/*
 * Fixed 36-byte record, type id 36, pairing a Bounds with a long offset.
 */
package com.belvovio.parser.internal.records;

public class LinkRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds bounds = new com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds();
    /**
     * Defaults to 4 until the two-argument constructor replaces it with reference.
     */
    public long offset = 4;

    public LinkRecord() {
        super(36L, HEADER_SIZE);
    }

    /**
     * Builds a new Bounds from source rather than storing source itself. The size stays 36.
     */
    public LinkRecord(com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds source, long reference) {
        this();
        bounds = new com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds(source);
        offset = reference;
    }

    private static final int HEADER_SIZE = 36;
}
