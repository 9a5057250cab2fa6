/*
 * Serializes a ColorState record: the common header followed by its color space, written through
 * ClipWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.ColorState;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;

public class SimpleRecordWriter extends com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        ColorState colorState = (ColorState) emfRecord;
        // Nothing else follows, so the record body is exactly what ClipWriter emits.
        new com.belvovio.parser.internal.metafile.writer.ClipWriter().write(streamWriter, colorState.getColorSpace());
        return true;
       
    }
}
