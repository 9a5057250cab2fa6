/*
 * Builds a GlyphRun from fields read one after another from the stream: a header, a run of 32-bit
 * integers and floats, then a trailing body read by PathReader2.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.mapi.internal.conversion.ShortConverter;
import com.belvovio.parser.internal.document.model.GlyphRun;

public class ImageObjectReader {
    public static GlyphRun read(StreamReader2 reader) {
        GlyphRun glyphRun = new GlyphRun();
        glyphRun.setHeader(IntBoxReader.read(reader));
        glyphRun.setTimestamp((long) reader.readInt32());
        // Weight and kind are held as 32-bit values in the stream and narrowed to short by
        // ShortConverter.
        glyphRun.setWeight(ShortConverter.toShort(reader.readInt32()));
        glyphRun.setStyleId(reader.readInt32());
        glyphRun.setColorIndex(reader.readInt32());
        glyphRun.setOffset(reader.readInt32());
        glyphRun.setKind(ShortConverter.toShort(reader.readInt32()));
        glyphRun.setScale(reader.readFloat());
        glyphRun.setLength(reader.readInt32());
        glyphRun.setAngle(reader.readFloat());
        glyphRun.setTop(reader.readFloat());
        glyphRun.setLeft(reader.readFloat());
        glyphRun.setFlags(reader.readInt32());
        glyphRun.setVersion(reader.readInt32());
        glyphRun.setFontId(reader.readInt32());
        // PathReader2 is handed the GlyphRun filled so far, so the field reads above must come
        // first and in stream order.
        glyphRun.setData(new PathReader2(glyphRun).read(reader));
        return glyphRun;
    }
}
