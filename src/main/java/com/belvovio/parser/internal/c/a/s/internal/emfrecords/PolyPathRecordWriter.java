/*
 * Wraps the incoming record in an ImageState and writes the header, the color space through
 * ClipWriter, unsigned flags, two single-precision scale factors and an unsigned handle. Each tile
 * pen then goes through its own OffsetTableWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.core.engine.shared.internal.records.OffsetTableWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ImageState;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class PolyPathRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        // Every tile's OffsetTableWriter receives this same pre-header position, so all pens are
        // tied to the start of this record, not to where each pen begins.
        long startPosition = streamWriter.stream().getPosition();
        writeHeader(record, streamWriter);

        ImageState imageState = new ImageState(record);

        new ClipWriter().write(streamWriter, imageState.getColorSpace());
        streamWriter.writeUInt32(imageState.getFlags() & 0xffffffffL);
        streamWriter.writeSingle(imageState.getScaleX());
        streamWriter.writeSingle(imageState.getScaleY());
        streamWriter.writeUInt32(imageState.getHandle() & 0xffffffffL);

        for (Pen2 pen : imageState.getTiles()) {
            new OffsetTableWriter(startPosition, false).write(streamWriter, pen);
        }

        return true;
    }
}
