/*
 * Writes a MatrixRecord as nine values, each masked to its low 16 bits, followed by the transform
 * block passed to EmfRecord2. There are no optional parts, so every record produces the same field
 * sequence.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.metafile.writer.EmfRecord2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MatrixRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class FixedFieldsRecordWriter extends RecordWriterBase {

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
        // rec must be a MatrixRecord, or ClassCastException is thrown here.
        MatrixRecord record = (MatrixRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);

        // Each mask keeps the low 16 bits: -1 becomes 65535 and 70000 becomes 4464, so only values
        // in 0..65535 are written unchanged.
        sw.write(record.getM11() & 0xFFFF);
        sw.write(record.getM12() & 0xFFFF);
        sw.write(record.getM21() & 0xFFFF);
        sw.write(record.getM22() & 0xFFFF);
        sw.write(record.getDx() & 0xFFFF);
        sw.write(record.getDy() & 0xFFFF);
        sw.write(record.getSx() & 0xFFFF);
        sw.write(record.getSy() & 0xFFFF);
        sw.write(record.getAngle() & 0xFFFF);
        new EmfRecord2().writeRecord(sw, record.getTransform());

        return true;
    }
}
