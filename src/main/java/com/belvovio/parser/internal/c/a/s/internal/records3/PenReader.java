/*
 * Reads a glyph map: start and end values, an index, bounds, a counted list of codes, then a brush
 * source and a shape style, both selected by bits of start.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.BrushSource;
import com.belvovio.parser.internal.layout2.GlyphMap;

class PenReader {
    public static GlyphMap readPen(IGenericReader reader) {
        GlyphMap result = new GlyphMap();

        result.setStart(reader.readInt32());
        result.setEnd(reader.readInt32());
        result.setIndex(ContentParser.readIndex(reader));
        result.setBounds(PointReader.readPoint(reader).copy());
        result.setCount(reader.readInt32());
        // The count read just before sets how many codes ContentParser reads.
        result.setCodes(ContentParser.readCodes(result.getCount(), reader));
        BrushSource newSource;
        // Bit 0 of start picks the source: when set, a solid source is read; when clear, a texture
        // source.
        if ((result.getStart() & 1) == 1) {
            newSource = SolidBrushSourceReader.read(reader);
        } else {
            newSource = TextureBrushSourceReader.read(reader);
        }
        result.setOwner(newSource);
        // ShapeStyleReader tests bits 2, 4, 8 and 0x40 of the same start value.
        result.setParent(new ShapeStyleReader(result.getStart()).readShapeStyle(reader));

        return result;
    }
}
