/*
 * Serializes an ExtendedRecord through a StreamWriter2 wrapped around the given stream: a 32-bit
 * signature, code and type code, then either the start offset or a trailing data block, as chosen
 * by isLengthMismatch(). No state is kept between calls.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.metafile.writer.EmfRecord2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.ExtendedRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class AlternateRecordWriter extends RecordWriterBase {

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
        // rec must be an ExtendedRecord; any other StructureBase throws ClassCastException here,
        // before anything is written.
        ExtendedRecord record = (ExtendedRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        // The mask keeps only the low 32 bits of the converted signature, as a non-negative long.
        sw.write(AlphaSupport.toUnsigned(record.getSignature()) & 0xFFFFFFFFL);
        sw.write(record.getCode());
        sw.write(record.getTypeCode());

        // If isLengthMismatch() gives the same answer at both tests, exactly one optional part is
        // written: a matching record writes the start offset and no data, and a mismatched one
        // drops the offset and appends the data through EmfRecord2.
        if (!record.isLengthMismatch())
            sw.write(record.getStartOffset());

        sw.write(record.getEndOffset());
        sw.write(record.getLength5());
        sw.write(record.getReserved());
        sw.write(record.getChecksum());

        if (record.isLengthMismatch())
            new EmfRecord2().writeRecord(sw, record.getData());
        return true;
    }
}
