/*
 * read skips two 32-bit values, copies a fixed block of bytes, and reads a count followed by that
 * many start, end and offset triples; the base read then continues. getStreamAt scans the triples
 * in stored order for the given code.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import java.util.ArrayList;

/**
 * Maps codes to glyph indices through sequential ranges: a code within
 * [start, end] maps to offset + (code - start).
 */
public class RangeTable extends CoverageTable2 {
    public RangeTable(int format, int firstGlyph, EntryTable parent) {
        super(format, firstGlyph, parent);
    }

    private static class RangeEntry {
        public long start;
        public long end;
        public long offset;
    }

    private byte[] data;
    private RangeEntry[] ranges;

    @Override
    public void read(BigEndianReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        // The block is always 8192 bytes, read one byte at a time.
        data = new byte[8192];
        for (int i = 0; i < data.length; i++) {
            data[i] = reader.readRawByte();
        }
        long length = reader.readUInt32();
        ArrayList<RangeEntry> entries = new ArrayList<RangeEntry>();
        // Masking with 0xFFFFFFFFL treats the count as an unsigned 32-bit value.
        for (long i = 0; i < (length & 0xFFFFFFFFL); i++) {
            RangeEntry entry = new RangeEntry();
            entry.start = reader.readUInt32();
            entry.end = reader.readUInt32();
            entry.offset = reader.readUInt32();
            entries.add(entry);
        }
        ranges = entries.toArray(new RangeEntry[0]);

        super.read(reader);
    }

    @Override
    public int getStreamAt(int code) {
        for (int i = 0; i < ranges.length; i++) {
            if (code >= (ranges[i].start & 0xFFFFFFFFL) && code <= (ranges[i].end & 0xFFFFFFFFL)) {
                // For example, a range with start 100, end 200 and offset 10 maps code 150 to 10 +
                // 150 - 100 = 60.
                return (int) ((((ranges[i].offset & 0xFFFFFFFFL) + code & 0xFFFFFFFFL) - (ranges[i].start & 0xFFFFFFFFL)));
            }
            // This is true when the code lies below the range's start. The scan then stops with 0,
            // which assumes the ranges are sorted by start. 0 is also returned when no range
            // contains the code.
            if (code < (ranges[i].end & 0xFFFFFFFFL) && code < (ranges[i].start & 0xFFFFFFFFL)) {
                return 0;
            }
        }
        return 0;
    }
}
