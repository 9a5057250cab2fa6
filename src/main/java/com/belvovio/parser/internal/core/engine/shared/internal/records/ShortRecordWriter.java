/*
 * Writes a GlyphBounds record. The first eight metrics are each masked to their low 16 bits, so -1
 * is written as 65535. The weight class, flags, style and stretch follow without a mask, and their
 * write overload depends on their getter types.
 */
package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.GlyphBounds;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;

public class ShortRecordWriter extends RecordWriter {
    
    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        GlyphBounds poi = (GlyphBounds) record;
        output.write(poi.getLeft() & 0xffff);
        output.write(poi.getTop() & 0xffff);
        output.write(poi.getRight() & 0xffff);
        output.write(poi.getBottom() & 0xffff);
        output.write(poi.getAscent() & 0xffff);
        output.write(poi.getDescent() & 0xffff);
        output.write(poi.getAdvance() & 0xffff);
        output.write(poi.getLeading() & 0xffff);
        output.write(poi.getWeightClass());
        output.write(poi.getFlags());
        output.write(poi.getStyle());
        output.write(poi.getStretch());
    }
}
