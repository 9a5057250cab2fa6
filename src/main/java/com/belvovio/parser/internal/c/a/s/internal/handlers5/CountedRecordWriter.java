/*
 * Writes a DecorationRecord: the decoration goes first, through a new ColorSpaceWriter on the same
 * StreamWriter2, and opacity and blend follow it.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.DecorationRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class CountedRecordWriter extends RecordWriterBase {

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
        // Any rec that is not a DecorationRecord throws ClassCastException here, before the stream
        // is touched.
        DecorationRecord record = (DecorationRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);

        new ColorSpaceWriter().write(sw, record.getDecoration());
        sw.write(record.getOpacity());
        sw.write(record.getBlend());
        // The result is always true, because no branch in this method reports failure through it.
        return true;
    }
}
