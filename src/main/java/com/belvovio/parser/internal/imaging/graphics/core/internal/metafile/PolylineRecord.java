/*
 * Point-array record that, when played, draws a line through its points with drawPolyline and then
 * runs the base play. Its byte layout is the one PointArrayRecord reads and writes.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.Point;

public final class PolylineRecord extends PointArrayRecord {
    public PolylineRecord() {
    }

    public PolylineRecord(Point[] points) {
        super(points);
    }

    @Override
    public int getType() {
        return 805;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        // Strokes only; nothing is filled.
        context.drawPolyline(points);
        super.play(context, image, renderState);
    }
}
