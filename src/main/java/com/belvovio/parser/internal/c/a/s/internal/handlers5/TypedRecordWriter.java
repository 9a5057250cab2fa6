/*
 * Writes an IntPairObjRecord: rows and columns, each cut to 16 bits, then the header, which goes
 * to DibWriter or EmfRecord2 depending on its runtime type.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.metafile.writer.DibWriter;
import com.belvovio.parser.internal.metafile.writer.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.IntPairObjRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class TypedRecordWriter extends RecordWriterBase {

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
        // rec must be an IntPairObjRecord, or ClassCastException is thrown.
        IntPairObjRecord record = (IntPairObjRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        // Both masks keep the low 16 bits, so a row count of 65536 is written as 0.
        sw.write(record.getRows() & 0xFFFF);
        sw.write(record.getColumns() & 0xFFFF);

        // When ObjectCasts reports the header as a FontRecordReader, it goes to DibWriter. Any
        // other header is cast to DibImage for EmfRecord2 and throws ClassCastException if it is
        // not one, after rows and columns have already been written.
        if (ObjectCasts.isInstanceOf(record.getHeader(), FontRecordReader.class))
            new DibWriter().write(sw, record.getHeader());
        else
            new EmfRecord2().writeRecord(sw, (DibImage) record.getHeader());

        return true;
    }
}
