package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Indent;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ListReader
{
    // <summary>
    // Reads the indent from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The indent instance.</returns>
    public static Indent read(ContextReader reader)
    {
        // The indent holds only one int, stored as the row index, and nothing else is consumed.
        Indent gradient = new Indent();
        gradient.setRowIndex(IntReader.readInt(reader));
        return gradient;
    }
}
