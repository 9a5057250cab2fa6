/*
 * Writes a LongPoint as x, then y, each masked with 0xFFFFFFFFL into a long in 0..4294967295, so
 * an x of -1 is written as 4294967295.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.LongPoint;

public class ViewportWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        LongPoint point = (LongPoint) data;
        writer.write(point.getX() & 0xFFFFFFFFL); // X
        writer.write(point.getY() & 0xFFFFFFFFL); // Y
    }

}
