/*
 * Writes a FontRecordReader as type, width, height, widthBytes and planes, followed by its bits.
 * write checks the length of the bit array against the dimensions first, while writeHeader writes
 * the same fields and bits with no check.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.errors.ImageFormatException;
import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;

public class DibWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        FontRecordReader record = (FontRecordReader) data;

        writer.write(record.getType());
        writer.write(record.getWidth());
        writer.write(record.getHeight());
        writer.write(record.getWidthBytes());
        writer.write(record.getPlanes());

        // Each row is padded to a whole number of 16-bit words
        int expectedLength = (((record.getWidth() * (record.getBitsPerPixel() & 255)) + 15) >> 4 << 1) * record.getHeight();

        // The exception is thrown after the five header fields are already in the stream, but
        // before any bits are written.
        if (record.getBits().length != expectedLength)
            throw  new ImageFormatException("Invalid Bits length.");
        writer.write(record.getBits());
    }

    public final  void writeHeader(StreamWriter2 writer, FontRecordReader record)
    {
        writer.write(record.getType());
        writer.write(record.getWidth());
        writer.write(record.getHeight());
        writer.write(record.getWidthBytes());
        writer.write(record.getPlanes());

        writer.write(record.getBits());
    }

}
