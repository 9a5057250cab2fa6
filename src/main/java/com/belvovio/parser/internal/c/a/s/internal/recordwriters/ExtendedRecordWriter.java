/*
 * Writes a text-format record field by field in a fixed layout. The layout is the header, format
 * flags, language, alignment, line alignment, digit substitution and digit language, tab offset,
 * hotkey prefix, margins, tracking and trimming. Then come the tab-stop and range counts, and
 * finally their data.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.TextFormat;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class ExtendedRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        TextFormat flag = (TextFormat) record;
        RecordArrayWriter.write(flag.getHeader(), writer);
        writer.write(flag.getStringFormatFlags() & 4294967295L);
        writer.writeInt(flag.getLanguage());
        writer.writeInt((int) flag.getStringAlignment());
        writer.write(flag.getLineAlign() & 4294967295L);
        writer.write(flag.getDigitSubstitution() & 4294967295L);
        writer.writeInt(flag.getDigitLanguage());
        writer.write(flag.getFirstTabOffset());
        writer.writeInt(flag.getHotkeyPrefix());
        writer.write(flag.getLeadingMargin());
        writer.write(flag.getTrailingMargin());
        writer.write(flag.getTracking());
        writer.writeInt(flag.getTrimming());
        // Both counts come from their getters. Nothing here checks them against the lengths of the
        // arrays that ItemArrayRecordWriter writes next.
        writer.writeInt(flag.getTabstopCount());
        writer.writeInt(flag.getRangeCount());
        new ItemArrayRecordWriter().write(flag.getStringFormatData(), writer);
    }
}
