/*
 * Writes a fill-style record: the header, transform bounds, two unsigned offsets, an unsigned
 * extent, then every matrix of the fill style as a three-byte record. A tail chosen by the extent
 * follows. Extents 0 and 1 write the fill style's points and a mode value, extent 2 writes its
 * triples, and any other extent adds no tail.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emf.IntMatrix;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongPoint;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongTriple;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.LongPointRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.LongTripleRecordWriter;
import com.belvovio.parser.internal.core.engine.shared.internal.records.ThreeByteRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.TransformedRecord;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class PaletteEntriesRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        TransformedRecord rec = (TransformedRecord) record;

        new ClipWriter().write(streamWriter, rec.getTransform());

        streamWriter.writeUInt32(rec.getOffsetX() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getOffsetY() & 0xffffffffL);

        streamWriter.writeUInt32(rec.getExtent() & 0xffffffffL);

        for (IntMatrix matrix : rec.getFillStyle().getMatrices()) {
            new ThreeByteRecordWriter().write(streamWriter, matrix);
        }

        // For an extent of 1, each point is written as a LongPoint record and the mode follows as
        // one unsigned 32-bit value. An extent of 3 ends the record after the matrices.
        if (rec.getExtent() == 0 || rec.getExtent() == 1) {
            for (LongPoint point : rec.getFillStyle().getPoints()) {
                new LongPointRecordWriter().write(streamWriter, point);
            }
            streamWriter.writeUInt32(rec.getFillStyle().getMode());

        } else if (rec.getExtent() == 2) {
            for (LongTriple triple : rec.getFillStyle().getTriples()) {
                new LongTripleRecordWriter().write(streamWriter, triple);
            }
        }
        return true;
    }
}
