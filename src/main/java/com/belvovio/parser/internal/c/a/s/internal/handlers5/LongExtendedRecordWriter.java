/*
 * Writes a BorderedStyleRecord: a 32-bit signature, layout, flags, bit count and width, an
 * optional height, then table, order, trailer and padding, and last an optional item through
 * DibWriter. isSignatureValid() chooses between the height and the item.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.metafile.writer.DibWriter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.BorderedStyleRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class LongExtendedRecordWriter extends RecordWriterBase {

    /**
     * Serialize the record.
     *
     * @param rec
     *            Record to serialize.
     * @param stream
     *            Stream to write the constructed output.
     */
    @Override
    public boolean write(StructureBase rec, SeekableStream stream) {
        // Any other rec type throws ClassCastException here.
        BorderedStyleRecord record = (BorderedStyleRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        sw.write(AlphaSupport.toUnsigned(record.getSignature()) & 0xFFFFFFFFL);

        sw.write(record.getLayout());
        sw.write(record.getFlags());
        sw.write(record.getBitCount());
        sw.write(record.getWidth());

        // With the same isSignatureValid() result at both tests, exactly one of height and item is
        // written: an invalid signature keeps the height, and a valid one drops it and appends the
        // item.
        if (!record.isSignatureValid())
            sw.write(record.getHeight());
        sw.write(record.getTable());
        sw.write(record.getOrder());
        sw.write(record.getTrailer());
        sw.write(record.getPadding());

        // getItem() is cast to Item, so a value that is not an Item throws ClassCastException
        // after all earlier fields are already in the stream.
        if (record.isSignatureValid())
            new DibWriter().write(sw, (Item) record.getItem());

        return true;
    }
}
