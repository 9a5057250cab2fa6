/*
 * Writes a font-style record: the header, an unsigned index and a hashed sub-record. It then moves
 * the stream to a fixed distance past where the sub-record began, so the record takes its size
 * minus 12 bytes from that point, however much the sub-record wrote.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.core.engine.shared.internal.records.HashedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.EmfFontRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;

public class ClipRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        EmfFontRecord rec2 = (EmfFontRecord) record;
        streamWriter.writeUInt32(rec2.getIhFonts() & 0xffffffffl);
        int maxChars = 320;
        // For a record size of 100 the stream ends at sizePosition + 88, whether the sub-record
        // wrote fewer or more bytes than that.
        int totalSize = rec2.getSize() - 12;

        long sizePosition = streamWriter.stream().getPosition();
        new HashedRecordWriter().write(streamWriter, rec2.getElw());
        // origin 0: absolute position from the start of the stream
        streamWriter.stream().seek(sizePosition + totalSize, 0);

        return true;
    }
}
