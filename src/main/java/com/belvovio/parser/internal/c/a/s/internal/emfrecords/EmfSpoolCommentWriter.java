/*
 * Writes the body of a comment record, cast to ClipRecord, without a header. When its data size
 * exceeds 8, width and height are written as unsigned 32-bit values and the stream skips forward
 * over the rest of the declared data. Otherwise nothing is written.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.ClipRecord;
import com.belvovio.parser.internal.metafile.records3.CommentRecord3;

public class EmfSpoolCommentWriter {
    public final boolean writeRecord(CommentRecord3 record, StreamWriter2 streamWriter) {
        ClipRecord rec = (ClipRecord) record;
        if ((rec.getDataSize() & 0xffffffffL) > 8) {
            streamWriter.writeUInt32(rec.getWidth() & 0xffffffffL);
            streamWriter.writeUInt32(rec.getHeight() & 0xffffffffL);

            Debug.writeRaw("Writing EmfCommentEmfSpool record is not implemented");
            // do not write it; skip the remaining payload relative to the current position (origin 1)
            streamWriter.stream().seek((rec.getDataSize() & 0xffffffffL) - 8 & 0xffffffffL, 1);
        }
        return true;
    }
}
