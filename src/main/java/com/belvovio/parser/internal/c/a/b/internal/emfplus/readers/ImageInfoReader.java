/*
 * Reads Margins as a packed header followed by top, right, bottom, left and a reserved int; bottom
 * goes through IntReader.readInt rather than the reader directly.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Margins;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ImageInfoReader {

    public static Margins readImageInfo(ContextReader reader) {
        Margins margins = new Margins();
        margins.setHeader(IntegerValueReader.readIntegerValue(reader));
        margins.setTop(reader.readInt());
        margins.setRight(reader.readInt());
        margins.setBottom(IntReader.readInt(reader));
        margins.setLeft(reader.readInt());
        margins.setReserved(reader.readInt());

        return margins;
    }
}
