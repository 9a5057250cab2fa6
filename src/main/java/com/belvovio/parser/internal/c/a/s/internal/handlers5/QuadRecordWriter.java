/*
 * Writes a TextRecord as four fields in fixed order: alignment, font data, tab size and line
 * spacing, with no optional parts.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.TextRecord;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class QuadRecordWriter extends RecordWriterBase {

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
        // rec must be a TextRecord, or the cast throws ClassCastException.
        TextRecord record = (TextRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);

        // None of these fields is masked, so each value goes to the StreamWriter2 overload that
        // matches its getter's return type.
        sw.write(record.getAlignment());

        sw.write(record.getFontData());

        sw.write(record.getTabSize());

        sw.write(record.getLineSpacing());
        return true;
    }
}
