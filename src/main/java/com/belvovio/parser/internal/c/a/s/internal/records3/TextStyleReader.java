/*
 * Reads a text format record in fixed stream order: offset and angle floats, then ints for the
 * flag, mode, colour and alignment, then scale floats, then start and end points.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.c.a.s.internal.layout2.TextFormat;

class TextStyleReader {
    public static TextFormat readTextStyle(IGenericReader reader) {
        TextFormat result = new TextFormat();

        result.setOffsetX(reader.readSingle());
        result.setOffsetY(reader.readSingle());
        result.setAngle(reader.readSingle());
        // Any positive 32-bit value means enabled. Zero and negative values mean disabled.
        result.setEnabled(reader.readInt32() > 0);
        result.setMode(reader.readInt32());
        result.setColor(reader.readInt32());
        result.setAlignment(reader.readInt32());
        result.setScaleX(reader.readSingle());
        result.setScaleY(reader.readSingle());
        result.setStartPoint(PointReader.readPoint(reader).copy());
        result.setEndPoint(PointReader.readPoint(reader).copy());

        return result;
    }
}
