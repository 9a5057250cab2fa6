/*
 * Fills a GradientRecord2 from an int step count, an opacity float and an angle float, followed by
 * one colour block. It then puts the record in headers[0] in place of the original header and
 * returns true.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.GradientRecord2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ConditionalRecordHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        GradientRecord2 gradientRecord2 = new GradientRecord2(headers[0]);
        ContextReader reader = new ContextReader(stream);

        gradientRecord2.setStepCount(reader.readInt());
        gradientRecord2.setOpacity(reader.readFloat());
        gradientRecord2.setAngle(reader.readFloat());
        // isFilled selects the CMYK colour table reader; otherwise a single colour is read. In
        // both branches the value stored on the record is the copy() of what the reader returned.
        if (gradientRecord2.isFilled()) {
            gradientRecord2.copyFontTo(ColorTableReader2.readCmykColorTable(reader).copy());
        } else {
            gradientRecord2.copyFontTo(ColorTableReader.readColor(reader).copy());
        }
        headers[0] = gradientRecord2;

        return true;
    }
}
