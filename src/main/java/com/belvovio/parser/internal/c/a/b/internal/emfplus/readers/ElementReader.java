package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Pattern2;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ElementReader
{
    // <summary>
    // Reads the brush element from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The brush element instance.</returns>
    public static Pattern2 read(ContextReader reader)
    {
        Pattern2 brush = new Pattern2();
        // This first int is also the flag word that later selects the optional gradient parts.
        int flags = reader.readInt();
        brush.setX(flags);
        brush.setBottom(reader.readInt());
        brush.setX(ColorTableReader.readColor(reader).readInt());
        brush.setRight(IntReader.readInt(reader));
        brush.setY(IntReader.readInt(reader));
        brush.setLeft(reader.readInt());
        brush.setTop(reader.readInt());
        // Gradient data is read last, so every fixed field above must already be consumed.
        brush.setGradient(new ChildrenReader(flags).read(reader));
        return brush;
    }
}
