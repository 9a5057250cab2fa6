/*
 * Maps character codes to glyph ids through a two-level table: a 256-entry lookup keyed by a
 * code's high byte selects a range record, and that range picks entries from one shared glyph
 * array by the code's low byte. read must run before any lookup, since it fills lookup, ranges,
 * glyphTable and baseOffset, which getGlyphIndex only reads. collectGlyphs walks every char
 * through getGlyphIndex and gathers each mapped glyph with its width and bearing from the
 * GlyphSource.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.generic.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structs.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structs.RawBytesItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structs.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.ClassAndKeyItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.CmapTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.FontTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphMetrics;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3.GlyphSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontio.FontReader;

public class CmapEncoding extends CmapSubtable {
    static {
        // Registers a factory for Range2 so that TypeUtils.getType(Range2.class) in read can back
        // the typed array created for the ranges.
        TypeUtils.register(Range2.class, new RawBytesItem() {
            public Range2 create() {
                return new Range2();
            }

            @Override
            public Object createObject() {
                return create();
            }
        });
    }

    /**
     * Holds the value read for each high byte; getGlyphIndex divides it by 8 to get the index into
     * ranges.
     */
    private final int[] lookup = new int[256];
    private Range2[] ranges;
    /**
     * Unsigned 16-bit entries read from the stream between baseOffset and the end of the furthest
     * range slice.
     */
    private int[] glyphTable;
    /**
     * Stream position of glyphTable[0]; each range slice is addressed relative to it.
     */
    private long baseOffset;

    public CmapEncoding(int platformId, int encodingId, FontTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void read(FontReader reader) {
        // two header values are skipped
        reader.readUShort();
        reader.readUShort();

        // Each lookup value is put here as a key, and the size of this dictionary sets how many
        // range records are read.
        FontDictionary offsets = new FontDictionary();

        for (int i = 0; i < 256; i++) {
            lookup[i] = reader.readUShort() & 0xFFFF;
            offsets.put(lookup[i], null);
        }

        ranges = (Range2[]) ArrayHelper2.toTypedArray(ArrayHelper2.newArray(TypeUtils.getType(Range2.class), offsets.size()));
        // Starts high, at the stream's last position, so that a lower range start found below
        // replaces it.
        baseOffset = reader.getStream().getLength() - 1;

        long lastSubtableOffset = 0;
        for (int i = 0; i < ranges.length; i++) {
            ranges[i] = new Range2();
            ranges[i].firstCode = reader.readUShort();
            ranges[i].count = reader.readUShort();
            ranges[i].delta = reader.readShort();
            ranges[i].offset = reader.readUShort();

            // Position just after this range's four fields; its offset counts from here, not from
            // the table start.
            ranges[i].position = reader.getStream().getPosition();

            // Example: with position 520, offset 10 and count 4, the slice covers stream bytes 530
            // to 538, which is four 2-byte glyph entries.
            long subtableStart = reader.getStream().getPosition() + (ranges[i].offset & 0xFFFF);
            long subtableEnd = reader.getStream().getPosition() + (ranges[i].offset & 0xFFFF) + (ranges[i].count & 0xFFFF) * 2;

            if (subtableStart < baseOffset)
                baseOffset = subtableStart;

            if (subtableEnd > lastSubtableOffset)
                lastSubtableOffset = subtableEnd;
        }

        // One int per 2-byte entry between the lowest slice start and the highest slice end, so
        // the slices of all ranges share this array.
        glyphTable = new int[(int) ((lastSubtableOffset - baseOffset) / 2)];
        // Jumps back to baseOffset to load the shared entries, because the ranges loop left the
        // stream after the last range record.
        reader.getStream().seek(baseOffset, 0);
        for (long i = 0; i < glyphTable.length; i++)
            glyphTable[(int) i] = reader.readUShort();

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char ch) {
        // Unicode subtables split the char itself into bytes; others convert it with toByteCodes
        // first, and the first byte serves as the high byte.
        byte[] chars = IntBytes.toBytes((short) ch);
        if (!isUnicode())
            chars = toByteCodes(ch);

        int index;
        byte hi = chars[0];
        byte lo;

        if (chars.length > 1) {
            // Lookup values are byte offsets into the 8-byte range records, so dividing by 8 gives
            // the range number; a value of 16 selects ranges[2].
            index = lookup[hi & 0xFF] / 8;
            // Range 0 marks a one-byte code, so the high byte itself becomes the code matched
            // against that range.
            lo = index == 0 ? hi : chars[1];
        } else {
            index = 0;
            lo = hi;
        }

        Range2 range = ranges[index].copy();

        // The low byte must fall in [firstCode, firstCode + count); with firstCode 0x40 and count
        // 0x3F, 0x40 through 0x7E are accepted and anything else maps to 0.
        if ((range.firstCode & 0xFFFF) <= (lo & 0xFF) && (lo & 0xFF) < (range.firstCode & 0xFFFF) + (range.count & 0xFFFF)) {
            // The slice start (position + offset) becomes an index from baseOffset, and the low
            // byte's distance from firstCode picks the entry; with position 520, offset 10,
            // baseOffset 530, firstCode 0x40 and low byte 0x42, the index is 0 + 2.
            int glyphIndex = glyphTable[(int) ((range.position + (range.offset & 0xFFFF) - baseOffset) / 2 + ((lo & 0xFF) - (range.firstCode & 0xFFFF)))];
            glyphIndex = glyphIndex & 0xFFFF;
            // A stored 0 stays 0, meaning no glyph; any other value is shifted by the range's
            // signed delta and reduced modulo 65536.
            if (glyphIndex != 0)
                glyphIndex = (glyphIndex + range.delta) % 65536;

            return glyphIndex;
        }

        return 0;
    }

    @Override
    public ClassAndKeyItem collectGlyphs(GlyphSource source) {
        ClassAndKeyItem list = new ClassAndKeyItem(((CmapTable) getTable()).hasSymbolSubtable());

        for (char ch = 0; ch <= 0xFFFF; ch++) {
            int id = getGlyphIndex(ch);

            if (id > 0) {
                GlyphMetrics m = source.getGlyph(id).getMetrics();

                GlyphEntry entry = new GlyphEntry(ch, id, m.width & 0xFFFF, m.bearing);

                list.add(entry);

                if (entry.getGlyphId() == 0)
                    list.setDefault(entry);
            }

            // Exits after 0xFFFF because ch++ would wrap to 0 and the loop condition would never
            // turn false.
            if (ch >= 0xFFFF)
                break;
        }

        return list;
    }

    /**
     * One range record as read: the span of codes it covers, a signed shift for glyph ids, the
     * offset to its slice, and the stream position that offset counts from.
     */
    private static class Range2 extends CloneableBase {
        public int firstCode;
        public int count;
        public short delta;
        public int offset;
        public long position;

        public Range2() {}

        public void copyTo(Range2 dst) {
            dst.firstCode = firstCode;
            dst.count = count;
            dst.delta = delta;
            dst.offset = offset;
            dst.position = position;
        }

        public Range2 copy() {
            Range2 dst = new Range2();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares all five fields, so records read at different stream positions differ even when
         * their other values match.
         */
        private boolean fieldsEqual(Range2 other) {
            return other.firstCode == firstCode && other.count == count && other.delta == delta && other.offset == offset && other.position == position;
        }

        public static boolean equalRanges(Range2 first, Range2 second) {
            return first.equals(second);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj))
                return false;

            if (ObjectUtils.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof Range2))
                return false;

            return fieldsEqual((Range2) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((Range2) o);
        }
    }
}
