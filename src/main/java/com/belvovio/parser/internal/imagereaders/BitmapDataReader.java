/*
 * Decodes one record from a StreamReader2 into a Pen2. It reads a header of size, scale, count,
 * offset, bounds and flags, then seeks to positions relative to the record base to read a byte
 * block and a table of 32-bit values. The doubled setting changes the header alignment, doubles
 * the byte block length and forces the scale to 1200. Flag bit 0x2000 makes each table entry two
 * values instead of one.
 */
package com.belvovio.parser.internal.imagereaders;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.BrushFactory;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;

public class BitmapDataReader extends Cell2 {
    /**
     * Base stream position that the record's stored offsets are added to before each seek.
     */
    private final long offset;
    private boolean doubled = false;

    public BitmapDataReader(long offset, boolean doubled) {
        this.offset = offset;
        this.doubled = doubled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FontRecordBase read(StreamReader2 dataStream) {
        Pen2 image = new Pen2();
        image.setSize((Size2) new BrushFactory().create(dataStream));
        image.setScale(dataStream.readUInt32());
        PrimitiveArrayReader.alignStream(dataStream.getStream(), doubled ? 2 : 1);
        image.setCount(dataStream.readUInt32());

        // Masking keeps the stored offset as an unsigned 32-bit amount before it is added to the
        // base.
        image.setOffset(dataStream.readUInt32() & 0xFFFFFFFFL);
        image.setBounds((Rectangle2) new ObjectFactory2().create(dataStream));

        PrimitiveArrayReader.alignStream(dataStream.getStream(), 4);
        image.setFlags(dataStream.readUInt32());
        dataStream.getStream().seek(offset + (image.getOffset() & 0xFFFFFFFFL), 0);

        // In doubled mode the byte block is twice the count, so a count of 10 reads 20 bytes.
        image.setData(dataStream.readBytes((int) image.getCount() * (doubled ? 2 : 1)));

        if (doubled) {
            image.setScale(1200);
        }
        dataStream.getStream().seek(offset + (image.getDataOffset() & 0xFFFFFFFFL), 0);

        int count = (int) image.getCount();
        // 0x2000 equals 8192, so this is true exactly when bit 13 of the flags is set.
        boolean twoLittle = (image.getFlags() & 0x2000L) == 8192L;

        if (twoLittle) {
            count <<= 1;
        }
        List<Long> colorList = new List<Long>();
        int offset1 = 0;
        // All entries are read in one call at four bytes per value. A count of 3 reads 12 bytes,
        // or 24 bytes with the flag, and in that case the loop's three passes each add two values,
        // giving 6 values.
        byte[] tmp = dataStream.readBytes(count << 2);
        for (int i = 0; i < (image.getCount() & 0xFFFFFFFFL); i++) {
            colorList.addItem((long) BitConverter2.ToUInt32(tmp, offset1));
            offset1 += 4;
            if (twoLittle) {
                colorList.addItem((long) BitConverter2.ToUInt32(tmp, offset1));
                offset1 += 4;
            }
        }

        image.setColors(ListHelper.toArray(colorList));
        return image;
    }
}
