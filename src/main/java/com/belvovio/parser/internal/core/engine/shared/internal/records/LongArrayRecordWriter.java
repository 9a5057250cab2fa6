/*
 * Writes a PenObject2 record in this order: pen style, width, brush style, the colour through
 * ColorSpaceWriter, hatch, the style-entry count, and then the entries themselves. The numeric
 * fields are passed as longs that hold only their low 32 bits, or 16 bits for brush style.
 */
package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.PenObject2;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;

/**
 * The internal LongArrayRecordWriter class
 */
public class LongArrayRecordWriter extends RecordWriter {
    
    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        PenObject2 point = (PenObject2) record;
        // The & 0xffffffffL mask turns the value into a long with only its low 32 bits set, so -1
        // is written as 4294967295.
        output.write(point.getPenStyle() & 0xffffffffL);
        output.write(point.getWidth() & 0xffffffffL);
        // The cast to long makes the 16-bit brush style use the same write overload as the other
        // fields.
        output.write((long) (point.getBrushStyle() & 0xffff));
        new ColorSpaceWriter().write(output, point.getColorRef());
        output.write(point.getBrushHatch() & 0xffffffffL);
        output.write(point.getNumStyleEntities() & 0xffffffffL);

        // The count written above comes from its own getter, not from the array's length. When the
        // entries are null, the record ends after the count.
        if (point.getStyleEntries() != null) {
            for (long entry : point.getStyleEntries()) {
                output.write(entry & 0xffffffffL);
            }
        }
    }
}
