/*
 * Serializes a ClippedElement record: the common header, then the clip written by ClipWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class StringRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        com.belvovio.parser.internal.metafile.records3.ClippedElement clippedElement = (com.belvovio.parser.internal.metafile.records3.ClippedElement) emfRecord;
        // The clip is the whole body, so the record ends where ClipWriter stops writing.
        new com.belvovio.parser.internal.metafile.writer.ClipWriter().write(streamWriter, clippedElement.getClip());
        return true;
    }
}
