/*
 * Writes a ShapeStyle as its style masked to 0..65535, then its width as a Point2 through
 * SizeWriter, then its color as four components through ColorSpaceWriter.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShapeStyle;

public class StretchDibWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        ShapeStyle record = (ShapeStyle) data;

        writer.write(record.getStyle() & 0xFFFF);
        new SizeWriter().write(writer, record.getWidth());
        new ColorSpaceWriter().write(writer, record.getColor());
    }
}
