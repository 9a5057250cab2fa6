package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Span;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ColorReader
{
    // <summary>
    // Reads the color from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The color structure.</returns>
    public static Span read(ContextReader reader)
    {
        // Three ints are read in width, height, depth order, so reordering these setters shifts
        // every value by one field.
        Span color = new Span();
        color.setWidth(reader.readInt());
        color.setHeight(reader.readInt());
        color.setDepth(reader.readInt());
        return color;
    }
}
