/*
 * Reads a format number and a length two bytes past its offset, then loads a CoverageTable built
 * from the same offset and that format.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

/// <summary>
/// Format Subtable base object.
/// </summary>
public class FormatSubtable extends IndexedTable {
    private int length;
    private CoverageTable header;

    public FormatSubtable(long offset, int range) {
        super(offset, range);
    }

    /// <summary>
    /// Loads format records.
    /// </summary>
    @Override
    public void load(BigEndianGlyphReader reader) {
        // Offsets are handled as unsigned 32-bit values, and the seek is skipped when the reader
        // already sits at offset plus 2.
        if (reader.getPosition() != ((offset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL)) {
            reader.seek((offset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL);
        }
        int format = reader.readUnsignedShort() & 0xFFFF;
        length = reader.readUnsignedShort();

        header = loadSubtable(new CoverageTable(offset & 0xFFFFFFFFL, format), reader);
    }
}
