/*
 * A character-to-glyph subtable built from ranges of consecutive codes, each mapping onto
 * consecutive glyph values from its own start value. read loads the ranges before the base class
 * reads, and getStreamAt looks up a single code.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import java.util.ArrayList;

public class RangeLookupTable extends CmapSubtable2 {
    private RangeRecord[] ranges;

    public RangeLookupTable(int platformId, int scriptId, EntryTable parent){
        super(platformId, scriptId, parent);
    }

    @Override
    public void read(BigEndianReader data) {
        // skip the two leading header fields
        data.readUInt32();
        data.readUInt32();
        // The range count is read as unsigned 32-bit; each range is three unsigned 32-bit values:
        // first code, last code and starting glyph.
        long maxGroups = data.readUInt32();

        ArrayList<RangeRecord> records = new ArrayList<RangeRecord>();
        for (long i = 0; i < (maxGroups & 0xFFFFFFFFL); i++) {

            RangeRecord record = new RangeRecord();
            record.start = data.readUInt32();
            record.end = data.readUInt32();
            record.glyphOffset = data.readUInt32();
            records.add(record);
        }
        ranges = records.toArray(new RangeRecord[0]);

        super.read(data);
    }

    @Override
    public int getStreamAt(int i) {
        // Returns glyphOffset + i - start for the first range containing i; range 0x41..0x5A with
        // glyphOffset 3 maps 0x43 to 5. It stops at the first range starting above i, which relies
        // on ascending ranges, and returns 0 when none matches.
        for (int j = 0; j < ranges.length; j++) {
            if ((i >= (ranges[j].start & 0xFFFFFFFFL))&&(i <= (ranges[j].end & 0xFFFFFFFFL))) {
                return (int) (((ranges[j].glyphOffset & 0xFFFFFFFFL) + i & 0xFFFFFFFFL) - (ranges[j].start & 0xFFFFFFFFL));
            }

            if (i >= (ranges[j].end & 0xFFFFFFFFL) || i >= (ranges[j].start & 0xFFFFFFFFL)) {
                continue;
            }
            break;
        }
        return 0;
    }

    private static class RangeRecord {
        public long start;
        public long end;
        public long glyphOffset;
    }
}
