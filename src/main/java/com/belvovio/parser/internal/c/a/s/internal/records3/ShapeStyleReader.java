/*
 * Reads a font resource whose optional parts are selected by bits of the flags passed in, in the
 * stream order style, border, glyphs.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.c.a.s.internal.layout2.BorderRecord;
import com.belvovio.parser.internal.layout2.FontResource;

class ShapeStyleReader {
    private final int flags;

    public ShapeStyleReader(int flags) {
        this.flags = flags;
    }

    public final FontResource readShapeStyle(IGenericReader reader) {
        FontResource result = new FontResource();
        // Bit 2 adds a style read through ByteCodec.
        if ((flags & 2) == 2) {
            result.setStyle(ByteCodec.read(reader));
        }

        BorderRecord record = null;
        // Bits 4 and 8 select the border only when exactly one of them is set: 4 reads a left
        // border and 8 a right border. Both or neither leave the metrics null.
        if ((flags & 4) != 0 && (flags & 8) == 0) {
            record = LeftBorderReader.read(reader);
        } else if ((flags & 4) == 0 && (flags & 8) != 0) {
            record = RightBorderReader.read(reader);
        }
        result.setMetrics(record);

        // Bit 0x40 adds glyphs read through ColorPalette2, after any border.
        if ((flags & 0x40) == 64) {
            result.setGlyphs(ColorPalette2.read(reader));
        }

        return result;
    }
}
