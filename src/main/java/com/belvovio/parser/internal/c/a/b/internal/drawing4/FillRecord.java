/*
 * Carries a point list and bounds in fields inherited from BarPattern, and plays the points as a
 * polyline through the renderer, under type code 4.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;

import java.awt.Point;
import java.awt.Rectangle;

public final class FillRecord extends BarPattern {

    public FillRecord() {
    }

    /**
     * Keeps both arguments by reference; play reads only points.
     */
    public FillRecord(Point[] points, Rectangle bounds) {
        this.points = points;
        this.bounds = bounds;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.drawPolyline(points);
    }
}
