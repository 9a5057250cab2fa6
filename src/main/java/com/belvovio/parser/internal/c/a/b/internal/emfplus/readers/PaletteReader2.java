/*
 * Reads a Path2 whose parts are sized by a Style read beforehand: depth floats as weights and rows
 * points from ImageSizeReader.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Path2;
import com.belvovio.parser.internal.drawing.model.Point2;
import com.belvovio.parser.internal.drawing.model.Style;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.reader.PrimitiveReader;

class PaletteReader2 {
    private final Style header;

    public PaletteReader2(Style header) {
        this.header = header;
    }

    public final Path2 readPalette(ContextReader reader) {
        Path2 palette = new Path2();
        // A zero or negative depth leaves the weights unset rather than empty, and rows below one
        // leaves the points unset in the same way.
        if (this.header.getDepth() > 0)
            palette.setWeights(PrimitiveReader.readFloats(this.header.getDepth(), reader));

        if (this.header.getRows() > 0) {
            Point2[] points = new Point2[this.header.getRows()];
            for (int i = 0; i < points.length; i++) {
                points[i] = ImageSizeReader.readSize(reader);
            }
            palette.setPoints(points);
        }

        return palette;
    }
}
