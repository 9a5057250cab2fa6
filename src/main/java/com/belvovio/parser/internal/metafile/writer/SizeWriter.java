/*
 * Writes a Point2 as x, then y, through the plain write overload; StretchDibWriter uses it for the
 * shape style's width field.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;

public class SizeWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        Point2 record = (Point2) data;

        writer.write(record.getX());
        writer.write(record.getY());
    }
}
