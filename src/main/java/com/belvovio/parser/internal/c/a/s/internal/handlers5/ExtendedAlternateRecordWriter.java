/*
 * Serializes a FiveShortRecord: a 32-bit signature, four fixed fields, an optional depth, four
 * more fields, then an optional palette block written by EmfRecord2. isSignatureValid() picks
 * which of the two optional parts appears.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.metafile.writer.EmfRecord2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.FiveShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class ExtendedAlternateRecordWriter extends RecordWriterBase {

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
        // rec must be a FiveShortRecord; otherwise the cast throws ClassCastException.
        FiveShortRecord record = (FiveShortRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);

        // The value from toUnsigned is masked to its low 32 bits, which gives a non-negative long.
        sw.write(AlphaSupport.toUnsigned(record.getSignature()) & 0xFFFFFFFFL);
        sw.write(record.getMode());
        sw.write(record.getFormat());
        sw.write(record.getVersion());
        sw.write(record.getCompression());

        // If isSignatureValid() gives the same answer at both tests, exactly one of depth and
        // palette is written: a valid signature drops depth and appends the palette, and an
        // invalid one writes depth with no palette.
        if (!record.isSignatureValid())
            sw.write(record.getDepth());

        sw.write(record.getPlanes());
        sw.write(record.getChannels());
        sw.write(record.getReserved());
        sw.write(record.getPadding());

        if (record.isSignatureValid())
            new EmfRecord2().writeRecord(sw, record.getPalette());

        return true;
    }
}
