/*
 * Keeps a point array and bounds through PointArrayRecord, and plays the points with the
 * renderer's drawBezierTo, under type code 88.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;

import java.awt.Point;
import java.awt.Rectangle;

public final class PolylineRecord extends PointArrayRecord {

    public PolylineRecord() {
    }

    /**
     * Stores both arguments by reference; play never reads bounds.
     */
    public PolylineRecord(Point[] points, Rectangle bounds) {
        this.points = points;
        this.bounds = bounds;
    }

    @Override
    public int getType() {
        return 88;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.drawBezierTo(points);
    }
}
