package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

import java.awt.Point;

/**
 * Represents a point array record that is stroked as a polygon
 */
public final class MoveToRecord2 extends AbstractPointArrayRecord {
    /**
     * Initialize a new instance of MoveToRecord2
     */
    public MoveToRecord2() {
    }

    /**
     * Initialize a new instance of MoveToRecord2
     *
     * @param AbsolutePoints the points of the record
     */
    public MoveToRecord2(Point AbsolutePoints[]) {
        super(AbsolutePoints);
    }

    @Override public int getRecordType() {
        return 0x0324;
    }

    @Override public void render(GraphicsRenderer pens, Metafile2 file, int palette)
            throws GraphicsException {
        // The points are stroked as a polygon rather than a polyline; this call is the only thing
        // that separates it from LineToRecord.
        pens.strokePolygon(this.points);
        super.render(pens, file, palette);
    }
}
