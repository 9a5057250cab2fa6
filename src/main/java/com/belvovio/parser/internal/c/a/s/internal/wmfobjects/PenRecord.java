/*
 * Metafile record that creates a pen object. Style, width and colour come either from the record
 * bytes or from a Pen2, whose join and cap are folded into the style bits. play turns them into a
 * stroke and registers a StrokePen with the renderer.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfobjects;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;

import java.awt.Color;
import java.io.IOException;

public final class PenRecord extends com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record {
    short style;
    short width;
    Color color;

    public PenRecord() {

    }

    public PenRecord(Color color) {
        this.color = color;
    }

    public PenRecord(Pen2 pen) {
        color = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.toAwtColor(pen.getPaint());
        // Joins other than 0 and 1 add no flag.
        int flags = 0;
        switch (pen.getLineJoin()) {
            case 0:
                flags = 0x2000;
                break;
            case 1:
                flags = 0x1000;
                break;
        }

        int capFlags = 0;
        // Caps other than 0 and 1 add no flag.
        switch (pen.getEndCap()) {
            case 0:
                capFlags = 0x200;
                break;
            case 1:
                capFlags = 0x100;
                break;
        }

        // The dash style is ORed with the flags; for example, dash 1, join 0 and cap 1 give 0x1 |
        // 0x2000 | 0x100 = 0x2101.
        style = (short) (pen.getDashStyle() | flags | capFlags);
        // The width is truncated to a short.
        width = (short) pen.getWidth();
    }

    @Override
    public void read(byte[] recordData, int pos, int size) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException, IOException {
        style = com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readShort(recordData, pos);
        pos += 2;
        width = com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readShort(recordData, pos);
        pos += 4; // width plus the unused second half of the width point
        // The colour follows the 2-byte style and the 4-byte width point.
        color = com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readColor(recordData, pos);
    }

    @Override
    public int getType() {
        return 0x2fa;
    }

    @Override
    public void play(com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer renderer, com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2 metafile, int bytesRead) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException {
        renderer.addObject(new com.belvovio.parser.internal.c.a.s.internal.brush.StrokePen(com.belvovio.parser.internal.c.a.s.internal.brush.StrokePen.createStroke(style, width), color));

        super.play(renderer, metafile, bytesRead);
    }
}
