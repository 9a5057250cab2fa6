/*
 * Writes a brush object as its extra flags, a uint32 type, and then the brush body through the
 * writer that the type selects.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.BrushData4;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class BrushDataRecordWriter extends RecordWriter {
    /**
     * Byte size of the whole brush object; write subtracts 8 for the flags and type before passing
     * the rest on.
     */
    private final int objectSize;

    public BrushDataRecordWriter(int objectSize) {
        this.objectSize = objectSize;
    }

    public void write(RecordBase record, StreamWriter2 output) {
        BrushData4 brushObject = (BrushData4) record;
        RecordArrayWriter.writeFlags(brushObject.getExtraFlags(), output);
        output.writeUInt32(brushObject.getType() & 0xFFFFFFFFL);
        // Only the image case uses this remaining size; for example an objectSize of 60 passes 52
        // to ImageHeaderRecordWriter.
        int size = objectSize - 8;
        // Types 0 to 4 each pick a writer; for any other type no body is written and nothing is
        // thrown.
        switch ((int) brushObject.getType()) {
            case 0:
                new SolidBrushRecordWriter().write(brushObject.getBrush(), output);
                break;
            case 1:
                new DrawParams().write(brushObject.getBrush(), output);
                break;
            case 2:
                new ImageHeaderRecordWriter(size).write(brushObject.getBrush(), output);
                break;
            case 3:
                new BrushData3RecordWriter().write(brushObject.getBrush(), output);
                break;
            case 4:
                new ComplexRecordWriter().write(brushObject.getBrush(), output);
                break;
        }
    }
}
