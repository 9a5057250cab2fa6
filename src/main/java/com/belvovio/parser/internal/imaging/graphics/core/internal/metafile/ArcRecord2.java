package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.formats.common.internal.exceptions.DataFormatException2;

/**
 * Metafile ArcRecord2 record
 */
public final class ArcRecord2 extends ArcRecordBase {
    /**
     * Initializes a new instance of the {@link ArcRecord2} class.
     *
     * @param arcRect    Arc rectangle
     * @param startPoint Arc start point
     * @param endPoint   Arc end point
     */
    public ArcRecord2(Rectangle arcRect, Point startPoint, Point endPoint) {
        super(arcRect, startPoint, endPoint);
    }

    /**
     * Initializes a new instance of the {@link ArcRecord2} class.
     */
    public ArcRecord2() {
    }

    @Override
    public int getType() {
        return 2071;
    }

    @Override
    public void play(GraphicsContext dc, Metafile2 parentMetafile, int recordSize) throws DataFormatException2 {
        Arc2D.Float arc = this.createArc(dc.getState().getPolyFillMode(), Arc2D.OPEN);
        dc.drawShape(arc);
        super.play(dc, parentMetafile, recordSize);
    }
}
