/*
 * Keeps a point array and bounds through PointArrayRecord and, when played, hands the points to
 * the renderer's drawPolylineTo, under type code 89.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;

import java.awt.Point;
import java.awt.Rectangle;

public final class PolygonFillRecord extends PointArrayRecord {

    public PolygonFillRecord() {
    }

    /**
     * Assigns the inherited fields by reference; play never reads bounds.
     */
    public PolygonFillRecord(Point[] points, Rectangle bounds) {
        this.points = points;
        this.bounds = bounds;
    }

    @Override
    public int getType() {
        return 89;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.drawPolylineTo(points);
    }
}
