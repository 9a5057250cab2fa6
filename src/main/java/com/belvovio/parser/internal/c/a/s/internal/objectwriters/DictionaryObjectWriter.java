/*
 * Serializes pen data in a fixed order: cap and join settings, miter limit, alignment, style flags
 * and dash settings, then the pattern, and finally a brush only when the first flag is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.datawriters.BrushWriter;
import com.belvovio.parser.internal.c.a.s.internal.datawriters.PenPatternWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PenRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class DictionaryObjectWriter extends RecordWriterBase {
    public DictionaryObjectWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        PenRecord penRecord = (PenRecord) source;

        StreamWriter2 output = new StreamWriter2(stream);
        // The call order here is the byte layout on the stream; reordering these calls changes the
        // output for every pen.
        output.write(penRecord.getStartCap());
        output.write(penRecord.getEndCap());
        output.write(penRecord.getDashCap());

        output.write(penRecord.getLineJoin());
        output.write(penRecord.getMiterLimit());
        output.write(penRecord.getAlignment());

        // Masking keeps only the low 16 bits, so a value of -1 is passed as 65535.
        output.write(penRecord.getStyleFlags() & 0xFFFF);
        output.write(penRecord.getDashStyle());
        output.write(penRecord.getPenAlignment());

        new PenPatternWriter().write(penRecord.getPattern(), output);

        // With this flag clear, no brush bytes follow the pattern, so the output length for a pen
        // depends on it.
        if (penRecord.hasFlag0()) {
            new BrushWriter().write(penRecord.getBrush(), output);
        }
    }
}
