/*
 * Reads a gradient specification: a 32-bit stop count, start and end as single-precision floats,
 * then a rectangle. hasGradient() decides whether RectangleReaders or RectangleReader reads the
 * rectangle. A copy of the result is handed to the spec, which replaces e[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReaders;
import com.belvovio.parser.internal.c.a.s.internal.records4.GradientSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class TimestampReader extends FilterBase {

    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        GradientSpec spec = new GradientSpec(e[0]);
        BinaryReader reader = new BinaryReader(input);
        spec.setGradientStops(reader.readInt32());
        spec.setGradientStart(reader.readSingle());
        spec.setGradientEnd(reader.readSingle());

        // The branch chosen here decides which reader consumes the next bytes, so it must match
        // the bytes that follow for later fields to line up.
        if (spec.hasGradient()) {
            spec.copyGradientColorTo(RectangleReaders.readRectangle(reader).copy());
        } else {
            spec.copyGradientColorTo(RectangleReader.readRectangle(reader).copy());
        }
        e[0] = spec;
        return true;
    }
}
