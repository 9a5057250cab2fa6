/*
 * Reads a rectangle built from six consecutive floats.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.imaging.drawing.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class RectangleReader
{
    public static Rectangle2 read(ContextReader reader)
    {
        // Arguments are evaluated left to right, so the six floats reach the constructor in stream
        // order.
        return new Rectangle2(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
    }
}
