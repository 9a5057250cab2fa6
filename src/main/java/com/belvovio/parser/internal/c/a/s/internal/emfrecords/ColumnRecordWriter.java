/*
 * Writes an EmfBitBltRecord: header, bounds, destination and source coordinates, source extent,
 * four offset/size fields, usage, raster operation and destination extent, then the source bitmap
 * payload. The order of the writes below is the order of the fields in the stream. The stream
 * position captured before the header is passed to BitmapPayloadWriter along with the record size
 * and the offset and size fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.metafile.records3.EmfBitBltRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.emfobjects.BitmapPayloadWriter;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;

public class ColumnRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        // This is taken before writeHeader, so it marks the first byte of the record. It is the
        // base handed to the payload writer together with the offBmi and offBits values.
        long _position = writer.getBaseStream().getPosition();
        writeHeader(emfRecord, writer);

        EmfBitBltRecord emfBitBltRecord = (EmfBitBltRecord) emfRecord;
        new ClipWriter().write(writer, emfBitBltRecord.getBounds());
        writer.write(emfBitBltRecord.getXDest());
        writer.write(emfBitBltRecord.getYDest());
        writer.write(emfBitBltRecord.getXSrc());
        writer.write(emfBitBltRecord.getYSrc());
        writer.write(emfBitBltRecord.getCxSrc());
        writer.write(emfBitBltRecord.getCySrc());
        // Each of these 32-bit fields is masked to its unsigned value, so -1 becomes 4294967295.
        writer.writeUInt32(emfBitBltRecord.getOffBmiSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(emfBitBltRecord.getCbBmiSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(emfBitBltRecord.getOffBitsSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(emfBitBltRecord.getCbBitsSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(emfBitBltRecord.getUsageSrc() & 0xFFFFFFFFL);
        // The raster operation is converted to an int by AlphaSupport.toInt and then written as an
        // unsigned 32-bit value.
        writer.writeUInt32(AlphaSupport.toInt(emfBitBltRecord.getRasterOp()) & 0xFFFFFFFFL);
        writer.write(emfBitBltRecord.getCxDest());
        writer.write(emfBitBltRecord.getCyDest());

        // Only the low 16 bits of the usage value reach the payload writer, so 0x00010002 becomes
        // 2. A source bitmap that is not an Item throws ClassCastException.
        new BitmapPayloadWriter(_position, emfBitBltRecord.getSize(),
                emfBitBltRecord.getOffBmiSrc(), emfBitBltRecord.getCbBmiSrc(), emfBitBltRecord.getOffBitsSrc(),
                emfBitBltRecord.getCbBitsSrc(), (int) (emfBitBltRecord.getUsageSrc() & 0xffff))
                .writeBitmapPayload(writer, (Item) emfBitBltRecord.getSourceBitmap());

        return true;
    }
}
