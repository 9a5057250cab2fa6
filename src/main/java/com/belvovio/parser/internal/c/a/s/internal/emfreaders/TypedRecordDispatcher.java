/*
 * Reads the common part of a comment record, a DataSize and a 32-bit identifier. It then hands the
 * record to one of four readers chosen by that identifier and returns that reader's result. The
 * reader's output replaces records[0], so a failed inner read still leaves the wrapped record
 * there.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.CommentRecord3;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class TypedRecordDispatcher {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        boolean result;
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        CommentRecord3 record = new CommentRecord3(records[0]);
        record.setDataSize(reader.readUInt32());
        long identifier = (reader.readUInt32());
        // step back so the selected reader sees the identifier again
        reader.getStream().seek(-4, 1);
        // Two fixed identifier values and zero each select a dedicated reader. Any other value
        // falls to SimpleBlockReader, which reads DataSize raw bytes.
        switch ((int) (identifier)) {
            case 1128875079:
                // Each branch wraps the record in a one-element array because the readers return
                // their record through element 0, which is then read back.
                CommentRecord3[] commentRecords = {record};
                result = new CommentDispatcher().readRecord(commentRecords, stream);
                record = commentRecords[0];
                break;
            case 726027589:
                CommentRecord3[] offsetRecords = {record};
                result = new BaseOffsetCommentReader(offsetRecords[0].getStream().getBaseOffset()).read(offsetRecords, stream);
                record = offsetRecords[0];
                break;
            case 0:
                CommentRecord3[] zeroTypeRecords = {record};
                result = new ZeroTypeCommentReader().read(zeroTypeRecords, stream);
                record = zeroTypeRecords[0];
                break;
            default:
                CommentRecord3[] blockRecords = {record};
                result = new SimpleBlockReader().read(blockRecords, stream);
                record = blockRecords[0];
                break;
        }
        records[0] = record;
        return result;
    }

}
