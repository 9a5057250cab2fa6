/*
 * Writes a record of header, a transform through ClipWriter, six signed fields, six unsigned
 * fields and then a bitmap payload. The four source fields go to BitmapPayloadWriter in the
 * argument positions where the other bitmap writers pass the bitmap-info and bits offsets and
 * sizes. The low 16 bits of dstX are the last argument, and the clip object is the payload
 * written.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.BitBltRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.writer.BitmapPayloadWriter;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class ExtTextRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        // Recorded before the header, so the payload writer receives the position of the first
        // byte of the record.
        long startPosition = streamWriter.stream().getPosition();
        writeHeader(record, streamWriter);
        BitBltRecord rec = (BitBltRecord) record;

        new ClipWriter().write(streamWriter, rec.getTransform());

        streamWriter.writeInt32(rec.getOriginX());
        streamWriter.writeInt32(rec.getOriginY());
        streamWriter.writeInt32(rec.getWidth());
        streamWriter.writeInt32(rec.getHeight());
        streamWriter.writeInt32(rec.getStride());
        streamWriter.writeInt32(rec.getFlags());
        streamWriter.writeUInt32(rec.getSrcX() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getSrcY() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getSrcWidth() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getSrcHeight() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getDstX() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getDstY() & 0xffffffffL);


        BitmapPayloadWriter ctx = new BitmapPayloadWriter(
                startPosition,
                rec.getSize(),
                rec.getSrcX(),
                rec.getSrcY(),
                rec.getSrcWidth(),
                rec.getSrcHeight(),
                (int) (rec.getDstX() & 0xffffL));

        // Runs last so that the payload follows all twelve fixed fields. A clip that is not an
        // Item makes the cast throw ClassCastException.
        ctx.writeBitmapPayload(streamWriter, (Item) rec.getClip());

        return true;
    }

}
