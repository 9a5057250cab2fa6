/*
 * Reads a rectangle-based region record from a binary stream, and turns a region back into a path
 * with one figure per rectangle. readColorTable reads a fixed header, then reads and drops one
 * leading rectangle. It then adds the counted rectangles to a RectangleList, which it wraps in a
 * PointF2. convertColors asks a region for its rectangles under a shared default Matrix2, uses
 * FallbackConverter when that gives none, and adds one figure for each rectangle.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.RectangleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions.FallbackConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;

public final class ColorTableReader
{
    /**
     * Created once with the no-argument constructor and shared by every convertColors call.
     */
    private static final Matrix2 DEFAULT_CONTEXT = new Matrix2();

    public static PointF2 readColorTable(BinaryReader reader)
    {
        // The header is four unsigned 32-bit fields: size, record type, rectangle count and one
        // unused field. The asserts check for size 32 and type 1 only when assertions are enabled.
        long headerSize = reader.readUInt32();
        assert headerSize == 32;
        long recordType = reader.readUInt32();
        assert recordType == 1;
        long count = reader.readUInt32();
        reader.readUInt32();
        // the first rectangle is read and skipped
        readEntry(reader);
        final RectangleList path = new RectangleList();
        // count comes from the stream without a check. A count of 3 reads three more 16-byte
        // rectangles after the skipped one.
        for (int i = 0; i < count; i++)
        {
            path.addRectangle(readEntry(reader));
        }
        return new PointF2(path);
    }

    private static RectangleF2 readEntry(BinaryReader reader)
    {
        // Java evaluates arguments left to right, so the four int32 values are read in stream
        // order.
        return RectangleF2.of(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32());
    }

    public static GraphicsPath2 convertColors(PointF2 region)
    {
        GraphicsPath2 result = new GraphicsPath2();
        // A null region gives an empty path.
        if (region != null)
        {
            RectangleF2[] rectangles = region.toRectangles(DEFAULT_CONTEXT);
            // An empty rectangle array sends the region to the fallback conversion.
            if (rectangles.length == 0)
            {
               rectangles = FallbackConverter.convert(region);
            }
            for (RectangleF2 rectangle : rectangles)
            {
                result.addFigure(PathFigure.fromRectangle(rectangle));
            }
        }
        return result;
    }

    private ColorTableReader()
    {
    }
}
