/*
 * Converts a PenRecord's points into a Point2 array and routes them as Bézier curves. They go into
 * the clip region when one is set, otherwise to the subclass's drawBezier when a pen is selected,
 * and nowhere when neither holds.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PenRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public abstract class CurveRenderer extends DelegatingPaintOperation {
    protected CurveRenderer(PaintContext context) {
        super(context);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return !state.hasClipRegion();
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        PenRecord brush = (PenRecord) record;
        // The count from getCount is clamped to 0..points.length, so a count of 10 with 4 points
        // copies 4, and a negative count yields an empty array.
        int pointCount = (int) Math.max(0, Math.min(brush.getCount(), brush.getPoints().length));
        final Point2[] aastarPointF = (Point2[]) ArrayHelper2.unwrap(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(Point2.class), pointCount)
        );

        // Each point is converted with toPoint and copied into the matching slot of the new array.
        for (int i = 0; i < aastarPointF.length; i++) {
            brush.getPoints()[i].toPoint().copyTo(aastarPointF[i]);
        }
        if (state.hasClipRegion()) {
            state.getClipRegion().addBeziers(aastarPointF);
        }
        else if (state.getPen() != null) {
            drawBezier(aastarPointF, state);
        }
    }

    protected abstract void drawBezier(Point2[] aastarPointF, GraphicsState2 state);
}
