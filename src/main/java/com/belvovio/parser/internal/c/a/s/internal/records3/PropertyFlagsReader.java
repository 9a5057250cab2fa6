/*
 * Reads a paragraph style whose fields appear only when their bit is set in the flags. The bits
 * are checked from 0x1 up to 0x1000 in the order the stream lays the fields out.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.ParagraphStyle;

class PropertyFlagsReader {
    private final int flags;

    public PropertyFlagsReader(int flags) {
        this.flags = flags;
    }

    public final ParagraphStyle readProperties(IGenericReader reader) {
        ParagraphStyle result = new ParagraphStyle();

        // An absent bit consumes no bytes, so the order of these checks must match the stream. For
        // example, flags 0x12 read the alignment (an int) and then the line spacing (a float).
        if ((flags & 1) > 0) {
            result.setFont(ByteCodec.read(reader));
        }

        if ((flags & 2) > 0) {
            result.setAlignment(reader.readInt32());
        }

        if ((flags & 4) > 0) {
            result.setIndent(reader.readInt32());
        }

        if ((flags & 8) > 0) {
            result.setFirstLine(reader.readInt32());
        }

        if ((flags & 0x10) > 0) {
            result.setLineSpacing(reader.readSingle());
        }

        if ((flags & 0x20) > 0) {
            result.setKeepTogether(reader.readInt32());
        }

        if ((flags & 0x40) > 0) {
            result.setSpaceBefore(reader.readInt32());
        }

        if ((flags & 0x80) > 0) {
            // Unlike the neighbouring spacing fields, space after is read as a float, so it takes
            // a float-sized read rather than an int.
            result.setSpaceAfter(reader.readSingle());
        }

        if ((flags & 0x100) > 0) {
            result.setBorder(DrawContext.read(reader));
        }

        if ((flags & 0x200) > 0) {
            result.setLevel(reader.readInt32());
        }

        if ((flags & 0x400) > 0) {
            result.setBullet(BulletReader.read(reader));
        }

        if ((flags & 0x800) > 0) {
            result.setNumbering(NumberingReader.read(reader));
        }

        if ((flags & 0x1000) > 0) {
            result.setTabs(TabStopsReader.read(reader));
        }

        // Bits above 0x1000 are ignored and consume nothing.
        return result;
    }
}
