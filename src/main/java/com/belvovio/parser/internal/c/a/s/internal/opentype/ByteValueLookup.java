/*
 * Maps a glyph index to a byte value, reading data directly for format 0 or scanning a table of
 * consecutive ranges for format 3; every other format yields 0. The public last* fields cache the
 * range found by the previous format 3 scan, so repeated queries that fall in that range skip the
 * scan.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ByteValueLookup {
    private byte[] data;
    private byte format;

    // The following is used for optimization
    public long lastStart;

    /**
     * Holds the cached range's width (end minus start), not its end.
     */
    public long lastEnd;

    public byte lastValue;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final byte getFormat() {
        return format;
    }

    public final void setFormat(byte value) {
        format = value;
    }

    public final byte getValue(int glyphIndex) {
        switch (format) {
            case 0:
                return data[glyphIndex];

            case 3:
                // check range table, starting with the range cached by the last lookup
                if (ObjectCasts.toUInt32(ObjectCasts.toUInt32(
                        glyphIndex - ObjectCasts.toInt64(lastStart, 10), 11),
                        10) < ObjectCasts.toUInt32(lastEnd, 10)) {
                    // Reached when glyphIndex minus lastStart, taken as unsigned, is below the
                    // width. A glyph below lastStart wraps to a huge value and fails, and a width
                    // of 0 never matches.
                    return lastValue;
                }

                long start = 0;
                int count = data.length;
                // Records start at byte 2. Each record covers glyphs from the previous end (0 for
                // the first) up to but excluding its own end. For example, bytes 5, 0x00, 0x10 at
                // data[2..4] give value 5 to glyphs 0 to 15 and cache start 0, width 16.
                int i = 2;

                // each record is one value byte followed by a big-endian 16-bit range end
                do {
                    if (glyphIndex < ObjectCasts.toUInt32(start, 10)) {
                        break;
                    }
                    byte value = data[i++];
                    long end = ObjectCasts.toUInt32(ObjectCasts.toInt32(
                            ObjectCasts.toUInt16(
                                    ObjectCasts.toInt32(data[i], 6) << 8, 9), 8)
                                    | ObjectCasts.toInt32(
                                    ObjectCasts.toUInt16(data[i + 1], 6), 8),
                            9);
                    i += 2;
                    if (glyphIndex < ObjectCasts.toUInt32(end, 10)) {
                        // cache the matched range
                        lastStart = start;
                        lastEnd = ObjectCasts.toUInt32(
                                ObjectCasts.toUInt32(end, 10)
                                        - ObjectCasts.toUInt32(start, 10), 10);
                        lastValue = value;
                        return value;
                    }

                    start = end;
                } while (i < count);

                return 0;
        }

        return 0;
    }
}
