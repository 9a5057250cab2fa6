/*
 * Writes a PixelColorObject as the header, then the pixel point through PointWriter, then its
 * color through ColorSpaceWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PixelColorObject;
import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;
import com.belvovio.parser.internal.metafile.writer.PointWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class TableRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        writeHeader(emfRecord, writer);
        PixelColorObject pixelColorObject = (PixelColorObject) emfRecord;
        // The point goes before the color because the write order is the field order in the
        // stream. Both helpers write into the same writer right after the header.
        new PointWriter().write(writer, pixelColorObject.getPixel());
        new ColorSpaceWriter().write(writer, pixelColorObject.getColor());
        return true;
    }
}
