/*
 * Writes a brush-style record in a fixed order: header, bounds through a ClipWriter, the style as
 * an unsigned 32-bit value, then the pattern through PatternRecordWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.PatternRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.EmfBrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class ObjectSizedRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        EmfBrushRecord rec = (EmfBrushRecord) record;
        ClipWriter clipWriter = new ClipWriter();
        clipWriter.write(streamWriter, rec.getBounds());
        // Masked to unsigned, so a style of -1 is written as 4294967295.
        streamWriter.writeUInt32(rec.getStyle() & 0xffffffffL);
        new PatternRecordWriter().write(streamWriter, rec.getPattern());
        return true;
    }
}
