/*
 * Reads a LogFont in a fixed order: five 32-bit integers for height, width, escapement,
 * orientation and weight, then eight single bytes for the style, charset, precision, quality and
 * pitch-and-family fields, then a 64-byte face name.
 */
package com.belvovio.parser.internal.imagereaders;

import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ByteFlags;
import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.LogFont;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class BitmapInfoReader extends Cell2 {
    @Override
    public FontRecordBase read(StreamReader2 dataStream) {
        LogFont font = new LogFont();
        font.setHeight(dataStream.readInt32());
        font.setWidth(dataStream.readInt32());
        font.setEscapement(dataStream.readInt32());
        font.setOrientation(dataStream.readInt32());
        font.setWeight(dataStream.readInt32());
        font.setItalic(dataStream.readByte());
        font.setUnderline(dataStream.readByte());
        font.setStrikeOut(dataStream.readByte());
        font.setCharSet(dataStream.readByte());
        font.setOutPrecision(dataStream.readByte());
        font.setClipPrecision(dataStream.readByte());
        font.setQuality(dataStream.readByte());
        font.setPitchAndFamily(new ByteFlags(dataStream.readByte()));
        // The face name always consumes 64 bytes, so the reader ends at the same position whatever
        // the name's length.
        font.setFaceName(PrimitiveArrayReader.decodeUtf16(dataStream.readBytes(64)));
        return font;
    }
}
