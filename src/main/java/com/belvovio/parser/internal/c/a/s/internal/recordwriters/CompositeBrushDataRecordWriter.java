/*
 * Writes the optional tail of a brush record; each part is present only when its bit in the given
 * flags is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CompositeBrushData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class CompositeBrushDataRecordWriter extends RecordWriter {
    private final long flags;

    public CompositeBrushDataRecordWriter(long flags) {
        this.flags = flags;
    }

    public void write(RecordBase record, StreamWriter2 output) {
        CompositeBrushData obj = (CompositeBrushData) record;
        // Bit 0x2 adds the transform matrix, which comes first.
        if ((this.flags & 0x2) == 0x2) {
            new Matrix2RecordWriter().write(obj.getTransformMatrix(), output);
        }

        // Bits 0x4 and 0x8 both select the blend pattern; when both are set only the 0x4 form,
        // through RasterRecordWriter, is written.
        if ((flags & 0x4) != 0L || (flags & 0x8) != 0L) {
            if ((flags & 0x4) == 0x4) {
                new RasterRecordWriter().write(obj.getBlendPattern(), output);
            } else if ((flags & 0x8) == 0x8) {
                new BlendPatternRecordWriter().write(obj.getBlendPattern(), output);
            }
        }

        // Bit 0x40 adds the focus scale data last; for flags 0x42 the output is the matrix then
        // the focus data, with no blend pattern.
        if ((flags & 0x40) == 0x40) {
            new TripleValueRecordWriter().write(obj.getFocusScaleData(), output);
        }
    }
}
