/*
 * Reads rectangles made of four consecutive shorts, either as a single integer or float rectangle
 * or as an array of a caller-given count.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.embedded.imaging.formats.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.embedded.imaging.formats.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ColorTableReader2 {

    public static Rectangle2 readColorTable(ContextReader reader) {
        return new Rectangle2(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
    }

    /**
     * Consumes the same four shorts as readColorTable but wraps them in a RectangleF2 instead.
     */
    public static RectangleF2 readCmykColorTable(ContextReader reader) {
        return new RectangleF2(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
    }

    public static Rectangle2[] readColorTableArray(int count, ContextReader reader) {
        // The array comes from ArrayUtils with count elements, and the loop copies each quadruple
        // of shorts into the element already at palette[i] rather than assigning a new one; a
        // count of 3 consumes twelve shorts.
        Rectangle2[] palette = (Rectangle2[]) ArrayUtils.toJavaArray(ArrayUtils.createArray(TypeUtils.typeOf(Rectangle2.class), count));
        for (int i = 0; i < palette.length; i++) {
            new Rectangle2(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort()).copyTo(palette[i]);
        }

        return palette;
    }
}
