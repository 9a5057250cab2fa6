package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Rgb;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class TripleReader
{
    // <summary>
    // Reads the triple from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The triple structure.</returns>
    public static Rgb read(ContextReader reader)
    {
        // Three ints are read in red, green, blue order with no range check, so values above 255
        // are kept.
        Rgb triple = new Rgb();
        triple.setRed(reader.readInt());
        triple.setGreen(reader.readInt());
        triple.setBlue(reader.readInt());
        return triple;
    }
}
