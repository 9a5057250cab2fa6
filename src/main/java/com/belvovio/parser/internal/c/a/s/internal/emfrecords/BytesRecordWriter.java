/*
 * Writes a record made of the header, the bounds through ClipWriter and an unsigned item count.
 * When the count is non-zero, the item array follows, then the raw data bytes one at a time.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.ArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ResourceRecord;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class BytesRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        ResourceRecord resRecord = (ResourceRecord) record;
        new ClipWriter().write(streamWriter, resRecord.getBounds());
        streamWriter.writeUInt32(resRecord.getCount() & 0xffffffffL);

        // A count of zero writes nothing after the count field, so getItems and getData are not
        // read. The mask makes a negative int count test as a large unsigned value, which still
        // writes both arrays.
        if ((resRecord.getCount() & 0xffffffffL) > 0) {
            ArrayWriter.writeAll(streamWriter, resRecord.getItems());
            for (byte b : resRecord.getData()) {
                streamWriter.writeByte(b);
            }
        }

        return true;
    }
}
