/*
 * Writes a ShortRectangle as left, top, right, bottom through the plain write overload;
 * TextRecordWriter uses it for its encoding field, so this order is part of that layout too.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShortRectangle;

public class ExtentWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        ShortRectangle record = (ShortRectangle) data;

        writer.write(record.getLeft());
        writer.write(record.getTop());
        writer.write(record.getRight());
        writer.write(record.getBottom());
    }
}
