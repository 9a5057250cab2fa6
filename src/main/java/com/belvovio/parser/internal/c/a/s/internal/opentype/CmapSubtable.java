/*
 * Reads a table entry as a run of unsigned 16-bit fields: a skipped first field, a version, a
 * glyph count, and then that many glyph IDs, which getGlyphIds returns as an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class CmapSubtable extends FontTableEntry {
    private int version;
    private List<Integer> glyphIds;

    public CmapSubtable(long tableOffset, String tag) {
        super(tableOffset, tag);
        glyphIds = new List<Integer>();
    }

    public final int getVersion() {
        return version;
    }

    public final Integer[] getGlyphIds() {
        return glyphIds.toArray(new Integer[0]);
    }

    @Override
    public void readData(BigEndianGlyphReader reader) {
        reader.seek(offset & 0xFFFFFFFFL);
        reader.readUnsignedShort();
        version = reader.readUnsignedShort();
        int count = reader.readUnsignedShort();
        // readData appends without clearing, so a second call adds the IDs again after the first
        // set.
        glyphIds.setCapacity(count & 0xFFFF);
        for (int i = 0; i < (count & 0xFFFF); i++)
            glyphIds.addItem(reader.readUnsignedShort());
    }
}
