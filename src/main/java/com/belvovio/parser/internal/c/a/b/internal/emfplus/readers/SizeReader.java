package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Dimension2;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class SizeReader
{
    // <summary>
    // Reads the size from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The size structure.</returns>
    public static Dimension2 read(ContextReader reader)
    {
        Dimension2 size = new Dimension2();
        // Start is read before end. Both are raw ints, and end is not checked against start.
        size.setStart(reader.readInt());
        size.setEnd(reader.readInt());
        return size;
    }
}
