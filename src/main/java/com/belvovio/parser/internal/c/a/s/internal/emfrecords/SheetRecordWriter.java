/*
 * Writes a LayoutRecord that carries both a source bitmap and a mask bitmap. After the header and
 * bounds it writes the destination rectangle, raster operation, source origin, source transform
 * and background color. Next come usage, offset and size fields for the source, the mask origin
 * and the matching mask fields, and last the two bitmap payloads. The position taken before the
 * header is the shared base for both payloads.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.LayoutRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfobjects.BitmapPayloadWriter;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.core.engine.shared.internal.records.SixFieldRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class SheetRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        // This is the first byte of the record, and both payload writers receive it along with the
        // record size.
        long _position = writer.getBaseStream().getPosition();
        writeHeader(emfRecord, writer);

        LayoutRecord layoutRecord = (LayoutRecord) emfRecord;

        new ClipWriter().write(writer, layoutRecord.getBounds());

        writer.write(layoutRecord.getXDest());
        writer.write(layoutRecord.getYDest());
        writer.write(layoutRecord.getCxDest());
        writer.write(layoutRecord.getCyDest());

        // The raster operation's getValue() result is masked to its unsigned 32-bit form.
        writer.writeUInt32(layoutRecord.getRasterOperation().getValue() & 0xffffffFFL);
        writer.write(layoutRecord.getXSrc());
        writer.write(layoutRecord.getYSrc());

        new SixFieldRecordWriter().write(writer, layoutRecord.getTransformSrc());
        new ColorSpaceWriter().write(writer, layoutRecord.getBkColorSrc());

        // Here usage comes before the offset and size fields, while ColumnRecordWriter writes
        // usage after them. In each case the stream layout follows the write order.
        writer.writeUInt32(layoutRecord.getUsageSrc() & 0xffffffffL);
        writer.writeUInt32(layoutRecord.getOffBmiSrc() & 0xffffffffL);
        writer.writeUInt32(layoutRecord.getCbBmiSrc() & 0xffffffffL);
        writer.writeUInt32(layoutRecord.getOffBitsSrc() & 0xffffffffL);
        writer.writeUInt32(layoutRecord.getCbBitsSrc() & 0xffffffffL);
        writer.write(layoutRecord.getXMask());
        writer.write(layoutRecord.getYMask());

        writer.writeUInt32(layoutRecord.getUsageMask() & 0xffffffffL);
        writer.writeUInt32(layoutRecord.getOffBmiMask() & 0xffffffffL);
        writer.writeUInt32(layoutRecord.getCbBmiMask() & 0xffffffffL);
        writer.writeUInt32(layoutRecord.getOffBitsMask() & 0xffffffffL);
        writer.writeUInt32(layoutRecord.getCbBitsMask() & 0xffffffffL);

        // The source payload uses the Src offsets and sizes with the low 16 bits of UsageSrc, so
        // 0x00010000 becomes 0.
        new BitmapPayloadWriter(_position, layoutRecord.getSize(), layoutRecord.getOffBmiSrc(), layoutRecord.getCbBmiSrc(), layoutRecord.getOffBitsSrc(), layoutRecord.getCbBitsSrc(), (int) (layoutRecord.getUsageSrc() & 0xffffL))
                .writeBitmapPayload(writer, (Item) layoutRecord.getSourceBitmap());

        // The mask payload reuses the same record start and size but has its own Mask offsets,
        // sizes and usage. getMaskBitmap must be an Item or null for the cast to pass.
        new BitmapPayloadWriter(_position, layoutRecord.getSize(), layoutRecord.getOffBmiMask(), layoutRecord.getCbBmiMask(), layoutRecord.getOffBitsMask(), layoutRecord.getCbBitsMask(), (int) (layoutRecord.getUsageMask() & 0xffffL))
                .writeBitmapPayload(writer, (Item) layoutRecord.getMaskBitmap());

        return true;
    }
}
