/*
 * Writes a Rectangle2 as four signed ints through writeInt, in the order left, top, right, bottom,
 * with no masking or check, so inverted edges are written exactly as given.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;

public class ClipWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        Rectangle2 record = (Rectangle2) data;

        writer.writeInt(record.getLeft()); // Left
        writer.writeInt(record.getTop());// Top
        writer.writeInt(record.getRight());// Right
        writer.writeInt(record.getBottom());// Bottom
    }

}
