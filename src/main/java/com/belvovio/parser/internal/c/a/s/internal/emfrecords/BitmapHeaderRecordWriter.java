/*
 * Serializes a DeviceState record field by field in a fixed order. The order is brush, four pen
 * settings, pen color, fill modes, transform, text color, five 32-bit geometry and handle values,
 * raster operation and background mode. The palette follows last as a bitmap payload. Nested
 * values go through their own writers (ClipWriter, ColorSpaceWriter, SixFieldRecordWriter) and are
 * not written inline.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.bitmaps.BitmapData;
import com.belvovio.parser.internal.metafile.records3.DeviceState;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class BitmapHeaderRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        // Record start offset, taken before the header and handed to BitmapPayloadWriter.
        long num = streamWriter.getBaseStream().getPosition();
        writeHeader(emfRecord, streamWriter);
        DeviceState deviceState = (DeviceState) emfRecord;
        new com.belvovio.parser.internal.metafile.writer.ClipWriter().write(streamWriter, deviceState.getBrush());
        // Pen fields go through writeInt unmasked, unlike the widened values further down. The
        // order here is the order a reader must consume them in.
        streamWriter.writeInt(deviceState.getPenStyle());
        streamWriter.writeInt(deviceState.getPenWidth());
        streamWriter.writeInt(deviceState.getPenJoin());
        streamWriter.writeInt(deviceState.getPenCap());
        
        new com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter().write(streamWriter, deviceState.getPenColor());
        streamWriter.writeInt(deviceState.getFillMode());
        streamWriter.writeInt(deviceState.getPolyFillMode());
        new com.belvovio.parser.internal.core.engine.shared.internal.records.SixFieldRecordWriter().write(streamWriter, deviceState.getTransform());
        new com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter().write(streamWriter, deviceState.getTextColor());
        // These five values are widened as unsigned 32-bit values, so negative ints keep their bit
        // pattern.
        streamWriter.write(deviceState.getOriginX() & 0xffffffffL);
        streamWriter.write(deviceState.getOriginY() & 0xffffffffL);
        streamWriter.write(deviceState.getExtentX() & 0xffffffffL);
        streamWriter.write(deviceState.getExtentY() & 0xffffffffL);
        streamWriter.write(deviceState.getBitmapHandle() & 0xffffffffL);
        streamWriter.writeInt(deviceState.getRop());
        streamWriter.writeInt(deviceState.getBkMode());
        // The payload writer gets originY, extentX, extentY and the handle as they are, and only
        // the low 16 bits of originX. The palette must be a BitmapData, or the cast throws
        // ClassCastException.
        new com.belvovio.parser.internal.shaded.library.imaging.internal.structwriters.BitmapPayloadWriter(num, deviceState.getSize(), deviceState.getOriginY(),   deviceState.getExtentX(),    deviceState.getExtentY(), deviceState.getBitmapHandle(), (int)(deviceState.getOriginX() & 0xffff)).writeBitmapPayload(streamWriter, (BitmapData) deviceState.getPalette());
        return true;
    }

}
