/*
 * Writes a brush record field by field: flags, wrap mode, center color and point, a surrounding
 * color count and the colors, then boundary data and optional data, both shaped by the flags.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.BrushData3;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class BrushData3RecordWriter extends RecordWriter {

    public void write(RecordBase record, StreamWriter2 output) {
        BrushData3 obj = (BrushData3) record;
        output.writeUInt32(obj.getBrushDataFlags() & 0xFFFFFFFFL);
        output.writeUInt32(obj.getWrapMode() & 0xFFFFFFFFL);
        new ArgbColorDataRecordWriter().write(obj.getCenterColor(), output);
        new PointF2RecordWriter().write(obj.getCenterPointF(), output);
        output.writeUInt32(obj.getSurroundingColorCount() & 0xFFFFFFFFL);
        RecordArrayWriter.writeBlocks(obj.getSurroundingColors(), output);
        // Bit 0x1 of the flags picks the boundary form: when set it is written as boundary path
        // data, when clear as conditional data.
        if ((obj.getBrushDataFlags() & 0x1) == 0x1) {
            new BoundaryPathDataRecordWriter().write(obj.getBoundaryData(), output);
        } else {
            new ConditionalDataRecordWriter().write(obj.getBoundaryData(), output);
        }
        // The same flags go to CompositeBrushDataRecordWriter, which decides which optional parts
        // follow.
        new CompositeBrushDataRecordWriter(obj.getBrushDataFlags()).write(obj.getOptionalData(),
                output);
    }
}
