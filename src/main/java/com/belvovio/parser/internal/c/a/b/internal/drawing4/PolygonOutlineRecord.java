/*
 * Keeps a point array and bounds through BarPattern and plays the points with drawPolylineTo,
 * under type code 6. Its playback matches that of the type-89 record built on PointArrayRecord.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;

import java.awt.Point;
import java.awt.Rectangle;

public final class PolygonOutlineRecord extends BarPattern {

    public PolygonOutlineRecord() {
    }

    /**
     * Stores both arguments by reference, with no copy.
     */
    public PolygonOutlineRecord(Point[] points, Rectangle bounds) {
        this.points = points;
        this.bounds = bounds;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.drawPolylineTo(points);
    }
}
