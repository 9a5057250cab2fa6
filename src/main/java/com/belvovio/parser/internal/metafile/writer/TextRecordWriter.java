/*
 * Writes an OutlineSegments record as min x and min y, flags as a signed int, width, height and
 * ascent, then the encoding rectangle through ExtentWriter.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;

public class TextRecordWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        OutlineSegments record = (OutlineSegments) data;

        writer.write(record.getMinX());
        writer.write(record.getMinY());
        writer.writeInt(record.getFlags());
        writer.write(record.getWidth());
        writer.write(record.getHeight());
        writer.write(record.getAscent());
        new ExtentWriter().write(writer, record.getEncoding());
        // No run count is written; each element of the runs array is written in order as a Palette
        // through PaletteEntriesWriter.
        for (int i = 0; i < record.getRuns().length; i++) {
            new PaletteEntriesWriter().write(writer, record.getRuns()[i]);
        }
    }
}
