/*
 * Writes a BitmapInfoHeader2, passed as a generic Item, to a StreamWriter2 in a fixed field order
 * from size through the two color counts. An item of any other type fails the cast with a
 * ClassCastException.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.BitmapInfoHeader2;

public class BitmapHeaderWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        BitmapInfoHeader2 header = (BitmapInfoHeader2) data;

        // Masking with 0xFFFFFFFFL widens the value to a long holding its unsigned 32-bit form, so
        // a size of -1 becomes 4294967295. Width, height and the resolution fields go through
        // writeInt unmasked and may stay negative.
        writer.write(header.getSize() & 0xFFFFFFFFL);
        writer.writeInt(header.getWidth());
        writer.writeInt(header.getHeight());
        writer.write(header.getPlanes() & 0xFFFF);
        writer.write(header.getBitCount() & 0xFFFF);
        writer.write(header.getCompression() & 0xFFFFFFFFL);
        writer.write(header.getImageSize() & 0xFFFFFFFFL);
        writer.writeInt(header.getXPelsPerMeter());
        writer.writeInt(header.getYPelsPerMeter());
        writer.write(header.getColorUsed() & 0xFFFFFFFFL);
        writer.write(header.getColorImportant() & 0xFFFFFFFFL);
    }

}
