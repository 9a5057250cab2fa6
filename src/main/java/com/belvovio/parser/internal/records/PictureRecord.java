/*
 * Fixed 32-byte record, type id 35, carrying a single Bounds.
 */
package com.belvovio.parser.internal.records;

public class PictureRecord extends Record {
    public com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds bounds = new com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds();

    public PictureRecord() {
        super(35L, HEADER_SIZE);
    }

    /**
     * Stores a new Bounds built from the argument instead of the argument itself. The size stays
     * 32 whatever the bounds hold.
     */
    public PictureRecord(com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds bounds) {
        this();
        this.bounds = new com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds(bounds);
    }

    private static final int HEADER_SIZE = 32;
}
