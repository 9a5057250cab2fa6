/*
 * Serializes a bit-block-transfer style record in a fixed field order: header, bounds, destination
 * rectangle, raster operation, source origin, source transform and background color. After those
 * come the usage value and the four bitmap-info and bits offset and size fields. A
 * BitmapPayloadWriter built from the record start and those same offsets then writes the source
 * bitmap, so the offsets written here must agree with where it places the data.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.core.engine.shared.internal.records.SixFieldRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.BitBltRecord2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.writer.BitmapPayloadWriter;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;

public class ExtTextOutRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        // Taken before the header so that offBmiSrc and offBitsSrc are interpreted from the
        // beginning of the record.
        long startPosition = streamWriter.stream().getPosition();

        writeHeader(record, streamWriter);
        BitBltRecord2 rec = (BitBltRecord2) record;
        new ClipWriter().write(streamWriter, rec.getBounds());
        streamWriter.writeInt32(rec.getXDest());
        streamWriter.writeInt32(rec.getYDest());
        streamWriter.writeInt32(rec.getCxDest());
        streamWriter.writeInt32(rec.getCyDest());
        // The raster operation is first mapped through AlphaSupport.encode and then masked to its
        // unsigned 32-bit form.
        streamWriter.writeUInt32(AlphaSupport.encode(rec.getBitBltRasterOperation()) & 0xffffffffL);
        streamWriter.writeInt32(rec.getXSrc());
        streamWriter.writeInt32(rec.getYSrc());

        new SixFieldRecordWriter().write(streamWriter, rec.getXformSrc());

        new ColorSpaceWriter().write(streamWriter, rec.getBkColorSrc());

        streamWriter.writeUInt32(rec.getUsageSrc() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getOffBmiSrc() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getCbBmiSrc() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getOffBitsSrc() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getCbBitsSrc() & 0xffffffffL);

        // Only the low 16 bits of the usage value reach the payload writer, though all 32 bits
        // were written above; a usage of 0x10001 is passed as 1.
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
