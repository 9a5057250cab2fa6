/*
 * Writes the optional fields of a pen style, each only when its bit in the given flags is set.
 * Fields go out in ascending bit order from 0x1 to 0x1000, so a reader must test the bits in that
 * order.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.PenStyle;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class PenStyleRecordWriter extends RecordWriter {
    /**
     * Bit mask that selects which style fields appear in the output.
     */
    private final long flags;

    public PenStyleRecordWriter(long flags) {
        this.flags = flags;
    }

    public void write(RecordBase record, StreamWriter2 output) {
        PenStyle obj = (PenStyle) record;
        // Each mask is a single low bit of a long, so testing > 0 is the same as testing that the
        // bit is set; for flags 0x111 the output is the matrix, then the miter limit, then the
        // dashed line data.
        if ((flags & 0x1) > 0) {
            new Matrix2RecordWriter().write(obj.getTransformMatrix(), output);
        }
        if ((flags & 0x2) > 0) {
            // Start and end caps are held as longs and cast down to int32 for writing.
            output.writeInt32((int) obj.getStartCap());
        }
        if ((flags & 0x4) > 0) {
            output.writeInt32((int) obj.getEndCap());
        }
        if ((flags & 0x8) > 0) {
            output.writeInt32(obj.getJoin());
        }
        if ((flags & 0x10) > 0) {
            output.writeFloat(obj.getMiterLimit());
        }
        if ((flags & 0x20) > 0) {
            output.writeInt32(obj.getLineStyle());
        }
        if ((flags & 0x40) > 0) {
            output.writeInt32(obj.getDashedLineCapType());
        }
        if ((flags & 0x80) > 0) {
            output.writeFloat(obj.getDashOffset());
        }
        if ((flags & 0x100) > 0) {
            // Dashed line data carries its own uint32 size field, written by its writer before the
            // values.
            new DashedLineDataRecordWriter().write(obj.getDashedLineData(), output);
        }
        if ((flags & 0x200) > 0) {
            output.writeInt32(obj.getPenAlignment());
        }
        if ((flags & 0x400) > 0) {
            // Compound line data, custom start cap and custom end cap each go through a different
            // writer, in this fixed order.
            new ObjectIdRecordWriter().write(obj.getCompoundLineData(), output);
        }
        if ((flags & 0x800) > 0) {
            new ObjectDataRecordWriter().write(obj.getCustomStartCapData(), output);
        }
        if ((flags & 0x1000) > 0) {
            new NestedRecordWriter().write(obj.getCustomEndCapData(), output);
        }
    }
}
