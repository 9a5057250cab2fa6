/*
 * Metafile record that fills an arc shape built by the base class. It also strokes the shape when
 * the context reports a paint change, and then runs the base play.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class ArcRecord extends ArcRecordBase {
    protected ArcRecord(Rectangle b, Point s, Point e) {
        super(b, s, e);
    }

    public ArcRecord() {
    }

    @Override
    public int getType() {
        return 2096;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        // The arc direction is read from the context's current state at play time; the record does
        // not store it.
        Arc2D.Float arc = createArc(context.getState().getArcDirection(), 1);
        context.fillShape(arc);
        if (context.isPaintChanged()) {
            context.drawShape(arc);
        }
        super.play(context, image, renderState);
    }
}
