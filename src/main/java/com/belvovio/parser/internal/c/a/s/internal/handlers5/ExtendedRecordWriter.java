/*
 * Writes a StyleRecord: mode, level and style, a 16-bit handle, an extent that depends on bits of
 * the handle, then the payload, and the entries as shorts when there are any.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.metafile.writer.ExtentWriter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.StyleRecord;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class ExtendedRecordWriter extends RecordWriterBase {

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
        // A rec of any other type throws ClassCastException at this cast.
        StyleRecord record = (StyleRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        sw.write(record.getMode());
        sw.write(record.getLevel());
        sw.write(record.getStyle());
        // The written handle is masked to 16 bits, but the flag test below reads the unmasked
        // value. For handle 6 both bits are set and the extent is written; for handle 1 neither
        // is, so the payload follows the handle directly.
        sw.write(record.getHandle() & 0xFFFF);
        // the extent is written only when flag 4 or flag 2 is set
        if ((record.getHandle() & 4) == 4 || (record.getHandle() & 2) == 2)
            new ExtentWriter().write(sw, record.getPalette());

        sw.write(record.getPayload());

        // A null entries array writes nothing, so the record ends right after the payload.
        if (record.getEntries() != null) {
            PrimitiveArrayWriter.writeShorts(record.getEntries(), sw);
        }
        return true;
    }
}
