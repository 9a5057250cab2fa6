/*
 * Reads cmap format 8 data and resolves a code by scanning its groups. The data is an 8192-byte
 * map followed by groups of 12 bytes, each holding a start code, an end code and a start glyph.
 * The group count taken from the data is clamped to what the owner table's remaining bytes can
 * hold.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

public class CmapSegmentedTable extends CmapTable {
    private byte[] highByteMap;
    private SegmentGroup[] segments;
    private final CmapTable2 tableOwner;

    CmapSegmentedTable(CmapTable2 owner) {
        super(3, 1, owner);
        tableOwner = owner;
    }

    CmapSegmentedTable(int pid, int eid, CmapTable2 owner) {
        super(pid, eid, owner);
        tableOwner = owner;
    }

    /**
     * Divides the bytes left between the reader position and the owner table's end by 12. For
     * example, an end of 8400 and a position of 8340 allow 5 groups. A negative remainder gives 0,
     * and without an owner the limit stays Integer.MAX_VALUE.
     */
    private long maxSegmentCount(GlyphReader gr) {
        long limit = Integer.MAX_VALUE;
        if (tableOwner != null) {
            long end = (tableOwner.getTableOffset() & 4294967295L) + (tableOwner.getTableLength() & 4294967295L);
            long available = (end - gr.getPosition()) / 12;
            limit = Math.min(limit, Math.max(available, 0L));
        }
        return limit;
    }

    @Override
    void read(GlyphReader gr) {
        // These two reads skip the length and language fields that follow the format and reserved
        // words the owner already read.
        gr.readUInt32();
        gr.readUInt32();
        highByteMap = new byte[8192];
        for (int i = 0; i < (highByteMap).length; i++) {
            highByteMap[i] = gr.readByte();
        }
        long count = (gr.readUInt32() & 4294967295L);
        count = Math.min(count, maxSegmentCount(gr));
        segments = new SegmentGroup[(int) (count & 4294967295L)];
        for (int i = 0; i < ((count) & 4294967295L); i++) {
            segments[i] = new SegmentGroup();
            segments[i].startCode = (gr.readUInt32());
            segments[i].endCode = (gr.readUInt32());
            segments[i].startGlyph = (gr.readUInt32());
        }
        super.read(gr);
    }

    @Override
    public long getGlyphId(long code) {
        long glyph = 0;
        for (int i = 0; i < (segments).length; i++) {
            // A match gives startGlyph plus the code's distance into the group. For example, group
            // 0x4E00 to 0x4E10 starting at glyph 500 maps 0x4E02 to 502. The scan stops at the
            // first group that starts above the code, which relies on ascending group order, and
            // no match leaves glyph 0.
            if (code >= ((segments[i].startCode) & 4294967295L) && code <= ((segments[i].endCode) & 4294967295L)) {
                glyph = ((segments[i].startGlyph) & 4294967295L) + code - ((segments[i].startCode) & 4294967295L);
                break;
            } else if (code < ((segments[i].endCode) & 4294967295L) && code < ((segments[i].startCode) & 4294967295L)) {
                break;
            }
        }

        return glyph;
    }

    private static class SegmentGroup {
        public long startCode;
        public long endCode;
        public long startGlyph;
    }
}
