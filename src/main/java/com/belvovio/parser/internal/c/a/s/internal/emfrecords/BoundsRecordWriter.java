/*
 * Writes a record with six unsigned 32-bit fields after the header, then hands the rest of the
 * body to a BitmapPayloadWriter. The stream position is captured before the header so the payload
 * writer can place data relative to the record start. The record size, width, height, padding and
 * margin become its layout parameters.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.BoundsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.writer.BitmapPayloadWriter;

public class BoundsRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        // Captured before writeHeader so that the position given to BitmapPayloadWriter is the
        // first byte of this record, header included.
        long startPosition = streamWriter.stream().getPosition();

        writeHeader(record, streamWriter);
        BoundsRecord rec = (BoundsRecord) record;
        streamWriter.writeUInt32(rec.getX() & 0xffffffffl);
        streamWriter.writeUInt32(rec.getY() & 0xffffffffl);
        streamWriter.writeUInt32(rec.getWidth() & 0xffffffffl);
        streamWriter.writeUInt32(rec.getHeight() & 0xffffffffl);
        streamWriter.writeUInt32(rec.getPadding() & 0xffffffffl);
        streamWriter.writeUInt32(rec.getMargin() & 0xffffffffl);

        // The last argument keeps only the low 16 bits of Y, so 0x00012345 is passed as 0x2345,
        // while all 32 bits were written above.
        BitmapPayloadWriter ctx = new BitmapPayloadWriter(
                startPosition,
                rec.getSize(),
                rec.getWidth(),
                rec.getHeight(),
                rec.getPadding(),
                rec.getMargin(),
                (int) (rec.getY() & 0xffffl));
        ctx.writeRecord(streamWriter, record);

        return true;
    }
}
