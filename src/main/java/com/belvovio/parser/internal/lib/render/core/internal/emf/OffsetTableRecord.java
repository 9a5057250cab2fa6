package com.belvovio.parser.internal.lib.render.core.internal.emf;

/**
 * Offset table record for EMF outputter.
 */
public class OffsetTableRecord extends BaseRecord {
    /**
     * Version of the table.
     */
    public long version = 0x08007664;
    /**
     * Reserved field.
     */
    public long reserved = 0;
    /**
     * Offset values.
     */
    public int[] entries = new int[0];
    private static final int BASE_SIZE = 8;

    @Override
    public int size() {
        // The size is two 4-byte header fields plus 4 bytes for each entry.
        return BASE_SIZE + (this.entries.length * 4);
    }
}
