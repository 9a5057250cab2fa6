package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Bars;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ArrayHeaderReader
{
    // <summary>
    // Reads the array header from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The array header instance.</returns>
    public static Bars read(ContextReader reader)
    {
        Bars header = new Bars();
        header.setStart(reader.readInt());
        header.setCount(reader.readInt());
        // The count is read before the values because it sets how many ints follow. A count of
        // zero gives an empty array.
        header.setValues(IntReader.readIntArray(header.getCount(), reader));
        return header;
    }
}
