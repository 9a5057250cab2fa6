/*
 * Writes a FlagsRecord: a 32-bit signature, layout and bit count, optional flags, then width,
 * height, order and trailer, and last an optional table written by DibWriter. isSignatureValid()
 * decides which optional part appears.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.metafile.writer.DibWriter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.FlagsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class LongAlternateRecordWriter extends RecordWriterBase {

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
        // rec must be a FlagsRecord, or this cast throws ClassCastException.
        FlagsRecord record = (FlagsRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        sw.write(AlphaSupport.toUnsigned(record.getSignature()) & 0xFFFFFFFFL);
        sw.write(record.getLayout());
        sw.write(record.getBitCount());

        // When both tests see the same isSignatureValid() result, exactly one of flags and table
        // is written: an invalid signature writes the flags among the header fields, and a valid
        // one omits them and appends the table.
        if (!record.isSignatureValid())
            sw.write(record.getFlags());

        sw.write(record.getWidth());
        sw.write(record.getHeight());
        sw.write(record.getOrder());
        sw.write(record.getTrailer());

        // The table is cast to Item for DibWriter. A valid-signature record whose table is not an
        // Item therefore throws ClassCastException after the fixed fields have already been
        // written.
        if (record.isSignatureValid())
            new DibWriter().write(sw, (Item) record.getTable());

        return true;
    }
}
