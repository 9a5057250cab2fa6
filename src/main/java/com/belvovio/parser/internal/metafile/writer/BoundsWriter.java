/*
 * Writes a Dimensions header as size, then width, height, planes and bit count;
 * EmfRecord2.writeRecord picks this writer when the header size is 12.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Dimensions;

public class BoundsWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        Dimensions record = (Dimensions) data;

        writer.write(record.getSize() & 0xFFFFFFFFL);
        // Width and height are masked to 0..65535 here, unlike BitmapHeaderWriter, which writes
        // them as signed ints.
        writer.write(record.getWidth() & 0xFFFF);
        writer.write(record.getHeight() & 0xFFFF);
        writer.write(record.getPlanes() & 0xFFFF);
        writer.write(record.getBitCount() & 0xFFFF);
    }

}
