package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.formats.common.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.formats.common.internal.records.RectangleRecord;

/**
 * Metafile Ellipse record
 */
public final class EllipseRecord extends RectangleRecord {
    /**
     * Initializes a new instance of the EllipseRecord class.
     *
     * @param bounds Rectangle that bounds the ellipse to be drawn.
     */
    public EllipseRecord(Rectangle bounds) {
        super(bounds);
    }

    /**
     * Initializes a new instance of the EllipseRecord class.
     */
    public EllipseRecord() {
    }

    @Override
    public int getType() {
        return 1048;
    }

    @Override
    public void play(GraphicsContext dc, Metafile2 parentMetafile, int recordSize) throws DataFormatException2 {
        // The ellipse is always filled; the outline is drawn only when the graphics context
        // reports a changed paint.
        Ellipse2D.Float bm = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
        dc.fillShape(bm);
        if (dc.isPaintChanged())
        dc.drawShape(bm);
        // The base play runs after drawing, so any shared record handling comes after the shape.
        super.play(dc, parentMetafile, recordSize);
    }
}
