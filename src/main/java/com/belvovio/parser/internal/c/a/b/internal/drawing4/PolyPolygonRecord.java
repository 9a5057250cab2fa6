/*
 * Keeps a set of polygons and their bounds through PointGridRecord, and plays all polygons in one
 * drawPolyPolygon call, under type code 91.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;

import java.awt.Point;
import java.awt.Rectangle;

public final class PolyPolygonRecord extends PointGridRecord {

    public PolyPolygonRecord() {
    }

    /**
     * Passes both arrays to the base constructor; play later reads only polygons.
     */
    public PolyPolygonRecord(Point[][] polygons, Rectangle bounds) {
        super(polygons, bounds);
    }

    @Override
    public int getType() {
        return 91;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.drawPolyPolygon(polygons);
    }
}
