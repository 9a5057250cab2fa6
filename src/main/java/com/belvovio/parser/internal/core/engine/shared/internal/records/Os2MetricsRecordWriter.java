/*
 * Writes an Os2Metrics record one field at a time. The fixed order is: version, format version,
 * flags, the ten panose values, the four unicode ranges, the four code pages, x height and cap
 * height, and then win ascent, win descent and line gap. This order is the record's layout, so any
 * reader must take the fields in the same sequence.
 */
package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.Os2Metrics;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;

/**
 * The internal Os2MetricsRecordWriter class
 */
public class Os2MetricsRecordWriter extends RecordWriter {
    
    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        Os2Metrics font = (Os2Metrics) record;
        output.write(font.getVersion());
        output.write(font.getFormatVersion());
        // Flags and the last three metrics always go through writeInt. Every other field goes
        // through write, and the overload used depends on the type its getter returns.
        output.writeInt(font.getFlags());
        output.write(font.getPanose0());
        output.write(font.getPanose1());
        output.write(font.getPanose2());
        output.write(font.getPanose3());
        output.write(font.getPanose4());
        output.write(font.getPanose5());
        output.write(font.getPanose6());
        output.write(font.getPanose7());
        output.write(font.getPanose8());
        output.write(font.getPanose9());
        output.write(font.getUnicodeRange0());
        output.write(font.getUnicodeRange1());
        output.write(font.getUnicodeRange2());
        output.write(font.getUnicodeRange3());
        output.write(font.getCodePage0());
        output.write(font.getCodePage1());
        output.write(font.getCodePage2());
        output.write(font.getCodePage3());
        output.write(font.getXHeight());
        output.write(font.getCapHeight());
        output.writeInt(font.getWinAscent());
        output.writeInt(font.getWinDescent());
        output.writeInt(font.getLineGap());
    }
}
