/*
 * Writes a Brush2 as its type masked to 0..65535, then its color as four components through
 * ColorSpaceWriter, then its width masked to 0..65535.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.core.graphics.imaging.internal.records.Brush2;

public class FontWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        Brush2 record = (Brush2) data;

        writer.write(record.getType() & 0xFFFF);
        new ColorSpaceWriter().write(writer,record.getColor());
        writer.write(record.getWidth() & 0xFFFF);
    }
}
