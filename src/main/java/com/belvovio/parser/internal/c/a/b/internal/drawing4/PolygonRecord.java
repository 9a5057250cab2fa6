/*
 * Keeps a point array and bounds through BarPattern and plays the points as one polygon via
 * drawPolygon, under type code 3.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;

import java.awt.Point;
import java.awt.Rectangle;

public final class PolygonRecord extends BarPattern {

    public PolygonRecord() {
    }

    /**
     * Stores both arguments by reference; only points reaches the renderer during play.
     */
    public PolygonRecord(Point[] points, Rectangle bounds) {
        this.points = points;
        this.bounds = bounds;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.drawPolygon(points);
    }
}
