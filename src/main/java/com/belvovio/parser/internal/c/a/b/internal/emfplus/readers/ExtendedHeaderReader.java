/*
 * Fills a Style from a fixed run of fields: a packed header, then ints, shorts narrowed from ints,
 * and floats, and finally a palette sized by two of the values just read. Each read consumes the
 * next field, so moving one shifts every later field.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.conversion.ShortConverter;
import com.belvovio.parser.internal.drawing.model.Style;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ExtendedHeaderReader {

    public static Style readExtendedHeader(ContextReader reader) {
        Style header = new Style();

        header.setHeader(IntegerValueReader.readIntegerValue(reader));
        header.setTimestamp(reader.readInt());
        // Alignment and type each occupy a full int in the stream and are narrowed through
        // ShortConverter afterwards.
        header.setAlignment(ShortConverter.toShort(reader.readInt()));
        header.setOffset(reader.readInt());
        header.setColumns(reader.readInt());
        header.setLength(reader.readInt());
        header.setType(ShortConverter.toShort(reader.readInt()));
        header.setRatio(reader.readFloat());
        header.setFlags(reader.readInt());
        header.setSpacing(reader.readFloat());
        header.setWeight(reader.readFloat());
        header.setAngle(reader.readFloat());
        header.setCount(reader.readInt());
        header.setDepth(reader.readInt());
        header.setRows(reader.readInt());
        // Must come last, because PaletteReader2 reads depth and rows from this header to decide
        // how many floats and sizes follow.
        header.setPath(new PaletteReader2(header).readPalette(reader));

        return header;
    }
}
