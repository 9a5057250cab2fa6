/*
 * Base for records that create a pattern brush from a bitmap. read takes a style and a hatch, then
 * treats the remaining bytes as the bitmap; play registers a texture brush of that image and then
 * runs the base playback.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfobjects;

import java.io.IOException;

public abstract class DibPatternRecord extends com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record {
    short style;
    short hatch;
    com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2 bitmap;

    DibPatternRecord() {
    }

    @Override
    public void read(byte[] recordData, int pos, int size) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException, IOException {
        style = com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readShort(recordData, pos);
        pos += 2;
        // Style and hatch take two bytes each, so the bitmap starts four bytes past the incoming
        // pos.
        hatch = com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readShort(recordData, pos);
        pos += 2;

        bitmap = new com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2();
        // The length is size minus the already advanced pos; with pos 0 and size 100, the bitmap
        // starts at byte 4 with length 96.
        bitmap.setDib(recordData, pos, size - pos, false);
    }

    @Override
    public void play(com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer renderer, com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2 metafile, int bytesRead) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException {
        renderer.addObject(new com.belvovio.parser.internal.c.a.s.internal.brush.TextureBrush(bitmap.getImage()));

        super.play(renderer, metafile, bytesRead);
    }
}
