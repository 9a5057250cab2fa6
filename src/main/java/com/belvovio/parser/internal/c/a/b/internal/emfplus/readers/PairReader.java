package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Interval;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PairReader
{
    // <summary>
    // Reads the interval from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The interval instance.</returns>
    public static Interval read(ContextReader reader)
    {
        // Start comes before length. Both are plain ints with no range check, so negative values
        // pass through.
        Interval pair = new Interval();
        pair.setStart(reader.readInt());
        pair.setLength(reader.readInt());
        return pair;
    }
}
