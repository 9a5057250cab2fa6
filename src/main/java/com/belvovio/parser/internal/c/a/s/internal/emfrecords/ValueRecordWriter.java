/*
 * Serializes a BackgroundModeRecord: the header, then the background mode as one unsigned 32-bit
 * value.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.BackgroundModeRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class ValueRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        // Masking keeps a negative mode's 32-bit pattern, so -1 is written as 4294967295.
        streamWriter.write(((BackgroundModeRecord) emfRecord).getBackgroundMode() & 0xffffffffL);
        return true;
    }
}
