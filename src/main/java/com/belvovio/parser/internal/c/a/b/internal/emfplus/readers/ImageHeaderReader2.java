/*
 * Reads a ColorStop as an int count followed by two float arrays of that count, positions first
 * and colors second; both array reads depend on the count read before them.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.ColorStop;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.reader.PrimitiveReader;

class ImageHeaderReader2 {

    public static ColorStop readHeader(ContextReader reader) {
        ColorStop header = new ColorStop();
        header.setCount(reader.readInt());
        header.setPositions(PrimitiveReader.readFloats(header.getCount(), reader));
        header.setColor(PrimitiveReader.readFloats(header.getCount(), reader));

        return header;
    }
}
