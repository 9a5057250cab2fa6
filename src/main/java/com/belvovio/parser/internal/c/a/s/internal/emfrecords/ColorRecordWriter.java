/*
 * Serializes a BitmapObject record: width, the bitmap through LogFontWriter, x and y, then the raw
 * pixel bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.BitmapObject;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;

public class ColorRecordWriter extends com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        BitmapObject bitmapObject = (BitmapObject) emfRecord;

        // Widened as unsigned, so a negative width keeps its 32-bit pattern.
        streamWriter.write(bitmapObject.getWidth() & 0xffffffffL);
        new com.belvovio.parser.internal.metafile.writer.LogFontWriter().write(streamWriter, bitmapObject.getBitmap());
        streamWriter.write(bitmapObject.getX() & 0xffffffffL);
        streamWriter.write(bitmapObject.getY() & 0xffffffffL);
        // Pixels are appended last, and no length of their own is written here.
        streamWriter.write(bitmapObject.getPixels());
        return true;

    }

}
