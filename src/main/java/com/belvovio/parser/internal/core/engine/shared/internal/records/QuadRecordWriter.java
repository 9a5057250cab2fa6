/*
 * Writes a TableRecord: tag, version, offset and length, each as a long holding its unsigned
 * 32-bit value, and then the payload through ClipWriter. The payload follows the length directly,
 * and this method does not seek to the stored offset.
 */
package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.TableRecord;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class QuadRecordWriter extends RecordWriter {
    
    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        TableRecord table = (TableRecord) record;
        output.write(table.getTag() & 0xffffffffL);
        output.write(table.getVersion() & 0xffffffffL);
        output.write(table.getOffset() & 0xffffffffL);
        output.write(table.getLength() & 0xffffffffL);
        new ClipWriter().write(output, table.getPayload());
    }
}
