/*
 * Reads a text label: a version, a float weight and four ints, followed by a Unicode string whose
 * length comes from the last of those ints.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Label;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.reader.PrimitiveReader;

public class ImageHeaderReader
{
    // <summary>
    // Reads the header from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The header instance.</returns>
    public static Label read(ContextReader reader)
    {
        Label header = new Label();
        header.setVersion(IntegerValueReader.readIntegerValue(reader));
        header.setWeight(reader.readFloat());
        header.setDepth(reader.readInt());
        header.setColumn(reader.readInt());
        header.setRow(reader.readInt());
        header.setIndex(reader.readInt());
        // The index read just above supplies the string length, so it must be set before this
        // call; an index of 0 is passed straight through as the length.
        header.setText(PrimitiveReader.readUnicodeString(header.getIndex(), reader));
        return header;
    }
}
