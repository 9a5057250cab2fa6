/*
 * Writes a pen object as extra flags, an int32 type, the pen data, and then the brush. The brush
 * is given whatever part of the total size the earlier fields did not use.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.PenObject;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class PenObjectRecordWriter extends RecordWriter {
    /**
     * Byte size of the whole pen object, counted from the position at the start of write.
     */
    private final int totalSize;

    public PenObjectRecordWriter(int totalSize) {
        this.totalSize = totalSize;
    }

    public void write(RecordBase record, StreamWriter2 output) {
        PenObject penObject = (PenObject) record;
        // Start of the pen object, used to measure how many bytes were written before the brush.
        long startPosition = output.getDataStream().getPosition();
        RecordArrayWriter.writeFlags(penObject.getExtraFlags(), output);
        output.writeInt32(penObject.getType());
        new DibBlockRecordWriter().write(penObject.getPenData(), output);
        // Calculate Brush size
        int brushSize = totalSize - (int) (output.getDataStream().getPosition() - startPosition);
        // For example, a totalSize of 100 with 36 bytes already written gives the brush writer 64.
        new BrushDataRecordWriter(brushSize).write(penObject.getBrushObject(), output);
    }

}
