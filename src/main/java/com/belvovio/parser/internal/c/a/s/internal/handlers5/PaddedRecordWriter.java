package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.metafile.writer.DibWriter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.PatternRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

/**
 * Writes a PatternRecord: the pattern, then an 18-byte block, then the secondary value.
 */
public class PaddedRecordWriter extends RecordWriterBase {

    /**
     * Serialize the record.
     *
     * @param rec
     *            Record to serialize.
     * @param stream
     *            Stream to write the constructed output.
     */
    @Override
    public boolean write(StructureBase rec, SeekableStream stream) {
        PatternRecord record = (PatternRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);

        // The pattern goes first, and the fixed 18-byte block must follow directly after it.
        new DibWriter().write(sw, record.getPattern());

        // exactly 18 bytes are written; zeros stand in for a missing or wrongly sized value
        if (record.getPrimary() != null && record.getPrimary().length == 18)
            sw.write(record.getPrimary());
        else
            sw.write(new byte[18]);

        // The secondary value is written exactly as the record returns it, with no size check.
        sw.write(record.getSecondary());
        return true;
    }
}
