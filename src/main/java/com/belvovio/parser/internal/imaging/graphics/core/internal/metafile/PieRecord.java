package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.formats.common.internal.exceptions.DataFormatException2;

/**
 * Metafile Pie record
 */
public final class PieRecord extends ArcRecordBase {
    /**
     * Initializes a new instance of the {@link PieRecord } class.
     *
     * @param boundRect  Bounding rectangle
     * @param startPoint Start point of pie
     * @param endPoint   End point of pie
     */
    public PieRecord(Rectangle boundRect, Point startPoint, Point endPoint) {
        super(boundRect, startPoint, endPoint);
    }

    /**
     * Initializes a new instance of the {@link PieRecord} class.
     */
    public PieRecord() {
    }

    @Override
    public int getType() {
        return 2074;
    }

    @Override
    public void play(GraphicsContext dc, Metafile2 parentMetafile, int recordSize) throws DataFormatException2 {
        // The fill mode from the current state chooses the sweep direction; PIE closes the arc
        // through the center.
        Arc2D.Float polyShape = this.createArc(dc.getState().getPolyFillMode(), Arc2D.PIE);
        dc.fillShape(polyShape);
        // The outline is stroked over the fill only when the context reports a changed paint.
        if (dc.isPaintChanged())
            dc.drawShape(polyShape);
        super.play(dc, parentMetafile, recordSize);
    }
}
