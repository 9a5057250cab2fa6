/*
 * Wraps a comment record in a PrivateDataRecord whose data is the next DataSize bytes, and always
 * returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.CommentRecord3;

public class SimpleBlockReader {
    public final boolean read(CommentRecord3[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.PrivateDataRecord record = new com.belvovio.parser.internal.metafile.records3.PrivateDataRecord(records[0]);
        // DataSize is not read here, so it must already be set. TypedRecordDispatcher sets it on
        // the record it passes in.
        record.setData(reader.readBytes((int) (record.getDataSize())));
        records[0] = record;
        return true;
    }

}
