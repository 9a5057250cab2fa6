/*
 * Reads the pixel payload of a bitmap record. With no record given, it creates one from a width
 * and height header; otherwise it appends to the record passed in.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.BitmapRecord;
import com.belvovio.parser.internal.layout2.ByteBuffer2;

class BitmapDataReader {
    private final BitmapRecord image;
    private final int offset;
    private final int length;

    public BitmapDataReader(BitmapRecord image, int offset, int length) {
        this.image = image;
        this.offset = offset;
        this.length = length;
    }

    public final BitmapRecord readBitmapData(IGenericReader reader) {
        BitmapRecord result;
        int newOffset;

        if (image == null) {
            result = new BitmapRecord();
            result.setWidth(reader.readInt32());
            result.setHeight(reader.readInt32());

            // The two 32-bit dimensions just read take 8 bytes, so both the byte count read and
            // the buffer capacity drop by 8. For example, 108 becomes 100.
            newOffset = offset - 8;
            int newLength = length - 8;

            result.setBuffer(new ByteBuffer2(newLength));
        } else {
            // A continuation reuses the given record and reads the full offset count into that
            // record's existing buffer.
            result = image;
            newOffset = offset;
        }

        if (result.getBuffer().write(reader.readBytes(newOffset))) {
        }

        return result;
    }
}
