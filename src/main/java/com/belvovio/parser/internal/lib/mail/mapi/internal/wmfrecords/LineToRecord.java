package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

import java.awt.Point;

/**
 * Represents a point array record that is stroked as a polyline
 */
public final class LineToRecord extends AbstractPointArrayRecord {
    /**
     * Initialized a new instance of LineToRecord class
     */
    public LineToRecord() {
    }

    /**
     * Initialized a new instance of LineToRecord class
     *
     * @param AbsolutePoints the points of the record
     */
    public LineToRecord(Point AbsolutePoints[]) {
        super(AbsolutePoints);
    }

    @Override public int getRecordType() {
        return 0x0325;
    }

    @Override public void render(GraphicsRenderer pens, Metafile2 file, int palette)
            throws GraphicsException {
        // The points are stroked as a polyline, while MoveToRecord2 strokes the same kind of array
        // as a polygon.
        pens.strokePolyline(this.points);
        super.render(pens, file, palette);
    }
}
