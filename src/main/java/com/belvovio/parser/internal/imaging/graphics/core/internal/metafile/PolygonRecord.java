/*
 * Point-array record that, when played, fills the polygon through its points with fillPolygon and
 * then runs the base play. Its reading and writing come from PointArrayRecord.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.Point;

public final class PolygonRecord extends PointArrayRecord {
    public PolygonRecord() {
    }

    public PolygonRecord(Point[] points) {
        super(points);
    }

    @Override
    public int getType() {
        return 804;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        // Fills only; no stroke is drawn here.
        context.fillPolygon(points);
        super.play(context, image, renderState);
    }
}
