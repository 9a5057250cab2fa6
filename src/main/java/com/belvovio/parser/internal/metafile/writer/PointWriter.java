/*
 * Writes a Size2 as width, then height, each as a signed int through writeInt, with no masking or
 * range check.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;

public class PointWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        Size2 record = (Size2) data;

        writer.writeInt(record.getWidth());
        writer.writeInt(record.getHeight());
    }
}
