/*
 * Indexed record, type id 82, whose index comes from the font and whose size is a 12-byte header
 * plus the encoded font block.
 */
package com.belvovio.parser.internal.records;

public class FontRecord extends IndexedRecord {
    public com.belvovio.parser.internal.vendor.imaging.core.internal.structures.FontRecord fontBlock = new com.belvovio.parser.internal.lib.render.core.internal.emf.ExtendedRecord();

    /**
     * Leaves both size and index at 0, because no font block has been measured yet.
     */
    public FontRecord() {
        super(82L, 0, 0);
    }

    public FontRecord(com.belvovio.parser.internal.c.a.b.internal.geometry.Font2 font) {
        super(82L, 0, font.index);
        fontBlock = new com.belvovio.parser.internal.lib.render.core.internal.emf.ExtendedRecord(font);
        // For a font block whose size() is 40, size becomes 12 + 40 = 52.
        size = HEADER_SIZE + fontBlock.size();
    }

    private static final int HEADER_SIZE = 12;
}
