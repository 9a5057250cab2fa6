/*
 * Base for lookup tables. load seeks to the given offset and reads a 16-bit value into length, a
 * format header, a list of subtable offsets and an optional count. It then hands the offsets to
 * the subclass's readSubtables. loadSubtable is a shared helper that loads one subtable and
 * returns it for assignment.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 * Lookup table
 */
public abstract class LookupTable {
    protected int length;

    protected FormatHeader header;
    protected int count;
    protected List<IndexedTable> subtables = new List<IndexedTable>();
    protected long offset;

    protected LookupTable() {
    }

    public final int getLength() {
        return length;
    }

    public final FormatHeader getHeader() {
        return header;
    }

    public final int getCount() {
        return count;
    }

    public final List<IndexedTable> getSubtables() {
        return subtables;
    }

    public final void load(long offset, BigEndianGlyphReader reader) {
        this.offset = offset & 0xffffffffL;
        reader.seek(this.offset & 0xffffffffL);
        length = reader.readUnsignedShort();
        header = new FormatHeader(reader.readUnsignedShort());
        List<Integer> offsets = FontTable.readIntList(reader);
        // Without a count field in the header, count falls back to 0xffff and no bytes are
        // consumed.
        count = header.hasCount() ? reader.readUnsignedShort() : 0xffff;
        readSubtables(offsets, reader);
    }

    public abstract void readSubtables(List<Integer> offsets,
                                       BigEndianGlyphReader reader);

    public static <T extends IndexedTable> T loadSubtable(T table,
                                                          BigEndianGlyphReader reader) {
        // A zero offset throws FontLoadException before any read, so the reader position is left
        // untouched.
        if ((table.getOffset() & 0xffffffffL) == 0L) {
            throw new FontLoadException(
                    "Trying to load table with zero offset");
        }
        table.load(reader);
        return table;
    }
}
