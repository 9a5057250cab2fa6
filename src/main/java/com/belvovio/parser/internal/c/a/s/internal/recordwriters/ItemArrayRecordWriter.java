/*
 * Writes string-format data as its tab stops, written as floats, followed by each character range
 * through CharRangeRecordWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CharRange;
import com.belvovio.parser.internal.graphics3.CharRangeTabStops;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ItemArrayRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        CharRangeTabStops formatData = (CharRangeTabStops) record;
        // A null tab-stop array ends the write at once, so character ranges are not written
        // either, even if present.
        if (formatData.getTabStops() == null) {
            return;
        }
        // An empty tab-stop array writes no floats, but character ranges are still written after
        // it.
        if (formatData.getTabStops().length > 0) {
            PrimitiveArrayWriter.writeFloats(formatData.getTabStops(), writer);
        }
        if (formatData.getCharRanges() != null && formatData.getCharRanges().length > 0) {
            for (CharRange charRange : formatData.getCharRanges()) {
                new CharRangeRecordWriter().write(charRange, writer);
            }
        }
    }
}
