/*
 * Writes the optional parts of a gradient brush, chosen by a flags value fixed at construction. It
 * writes the transform matrix through EventQueue when bit 2 is set, then zero, one or two blend
 * patterns.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.TransformMatrixObject;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ExtentFlagRecordWriter extends GeometryRect {
    private final long flags;

    public ExtentFlagRecordWriter(long val) {
        this.flags = val;
    }

    public void write(RecordBase record, StreamWriter2 writer) {
        TransformMatrixObject flag = (TransformMatrixObject) record;
        if ((this.flags & 2) > 0) {
            new EventQueue().write(flag.getTransformMatrix(), writer);
        }
        // bits 4, 8 and 16 select which blend patterns follow; 4 and 8 together write none
        if ((this.flags & 4) == 0) {
            // With bit 4 clear, bit 8 alone writes pattern 1, bits 8 and 16 write pattern 0 then
            // pattern 1, and bit 16 alone writes pattern 0. For example, flags 0x1A (2+8+16) write
            // the matrix, then patterns 0 and 1.
            if ((this.flags & 8) != 0) {
                if ((this.flags & 16) == 0) {
                    new BlendDataRecordWriter().write(flag.getBlendPattern()[1], writer);
                } else {
                    new BlendDataRecordWriter().write(flag.getBlendPattern()[0], writer);
                    new BlendDataRecordWriter().write(flag.getBlendPattern()[1], writer);
                }
            } else if ((this.flags & 16) != 0) {
                new BlendDataRecordWriter().write(flag.getBlendPattern()[0], writer);
            }
        } else if ((this.flags & 8) == 0) {
            if ((this.flags & 16) == 0) {
                new RasterRecordWriter().write(flag.getBlendPattern()[0], writer);
            } else {
                new BlendDataRecordWriter().write(flag.getBlendPattern()[0], writer);
            }
        }
    }
}
