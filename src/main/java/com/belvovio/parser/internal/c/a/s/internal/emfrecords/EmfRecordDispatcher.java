/*
 * Writes comment records. After the header and a 32-bit data size, getRecordType classifies the
 * record by its runtime class and write passes it to the matching writer. ClipRecord goes to
 * EmfSpoolCommentWriter, CommentRecord to EmfPlusCommentWriter, EmfCommentRecord to
 * CommentRecordWriter, and anything else to DefaultCommentWriter. The result is whatever that
 * writer returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.ClipRecord;
import com.belvovio.parser.internal.metafile.records3.CommentRecord;
import com.belvovio.parser.internal.metafile.records3.CommentRecord3;
import com.belvovio.parser.internal.metafile.records3.EmfCommentRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class EmfRecordDispatcher extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        CommentRecord3 commentRecord = (CommentRecord3) emfRecord;
        // The data size comes from getDataSize and is written before any sub-writer runs.
        streamWriter.write(commentRecord.getDataSize() & 0xffffffffL);
        boolean result;
        long recordType = getRecordType(commentRecord);

        // Code 1 from getRecordType matches no case, so such records land in default.
        switch ((int) recordType) {
            case 0:
                result = new EmfSpoolCommentWriter().writeRecord(commentRecord, streamWriter);
                break;
            case 0x2B464D45:
                result = new EmfPlusCommentWriter().writeRecord(commentRecord, streamWriter);
                break;
            case 0x43494447:
                result = new CommentRecordWriter().writeRecord(commentRecord, streamWriter);
                break;
            default:
                result = new DefaultCommentWriter().writeRecord(commentRecord, streamWriter);
                break;
        }
        return result;
    }
    
    /**
     * Checks classes in the order ClipRecord, CommentRecord, EmfCommentRecord. A record that is an
     * instance of more than one gets the first matching code. These codes must stay equal to the
     * case labels in write.
     */
    private long getRecordType(CommentRecord3 record) {
        long recordType;
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(record,
                ClipRecord.class)) {
            recordType = 0;
        } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(record,
                CommentRecord.class)) {
            recordType = 0x2B464D45;
        } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(record,
                EmfCommentRecord.class)) {
            recordType = 0x43494447;
        } else {
            recordType = 1;
        }
        return recordType;
    }

}
