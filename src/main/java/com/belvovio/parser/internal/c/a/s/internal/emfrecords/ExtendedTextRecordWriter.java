/*
 * Serializes an alpha-blend style record: header, bounds, destination rectangle, the blend
 * function as one unsigned 32-bit value, source origin, source transform and background color.
 * Next come the usage value, the four bitmap offset and size fields, and the source width and
 * height. The bitmap payload is written last by a BitmapPayloadWriter that takes the record start
 * and those offsets, so all fixed fields are in the stream before it runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.core.engine.shared.internal.records.SixFieldRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.AlphaBlendRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.writer.BitmapPayloadWriter;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;

public class ExtendedTextRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        // Position before the header, because the offsets passed on below are counted from the
        // record's first byte.
        long startPosition = streamWriter.stream().getPosition();
        writeHeader(record, streamWriter);

        AlphaBlendRecord rec = (AlphaBlendRecord) record;

        new ClipWriter().write(streamWriter, rec.getBounds());
        streamWriter.writeInt32(rec.getDestX());
        streamWriter.writeInt32(rec.getDestY());
        streamWriter.writeInt32(rec.getDestWidth());
        streamWriter.writeInt32(rec.getDestHeight());

        // The blend function is written as the single int its getValue returns, masked to an
        // unsigned 32-bit value.
        streamWriter.writeUInt32(rec.getBlendFunction().getValue() & 0xffffffffL);

        streamWriter.writeInt32(rec.getSrcX());
        streamWriter.writeInt32(rec.getSrcY());

        new SixFieldRecordWriter().write(streamWriter, rec.getXform());

        new ColorSpaceWriter().write(streamWriter, rec.getBkColorSrc());

        streamWriter.writeUInt32(rec.getUsageSrc() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getOffBmiSrc() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getCbBmiSrc() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getOffBitsSrc() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getCbBitsSrc() & 0xffffffffL);

        // Here the source width and height come after the offset fields, while the source origin
        // was written before the transform.
        streamWriter.writeInt32(rec.getCxSrc());
        streamWriter.writeInt32(rec.getCySrc());

        // As in the other bitmap writers, only the low 16 bits of usage are passed; 0x10002
        // becomes 2.
        BitmapPayloadWriter ctx = new BitmapPayloadWriter(
                startPosition,
                rec.getSize(),
                rec.getOffBmiSrc(),
                rec.getCbBmiSrc(),
                rec.getOffBitsSrc(),
                rec.getCbBitsSrc(),
                (int) (rec.getUsageSrc() & 0xffffL));
        ctx.writeBitmapPayload(streamWriter, (Item) rec.getSourceBitmap());

        return true;
    }
}
