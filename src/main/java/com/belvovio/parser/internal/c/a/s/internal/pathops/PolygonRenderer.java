/*
 * Copies a PathElement's points into a Point2 array and adds them to the clip region as a polygon
 * when one is set. Otherwise it draws them through the subclass's drawPolygon, but only while a
 * pen is selected.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PathElement;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public abstract class PolygonRenderer extends DelegatingPaintOperation {
    protected PolygonRenderer(PaintContext context) {
        super(context);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return !state.hasClipRegion();
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        PathElement path = (PathElement) record;
        // getPointCount is clamped to 0..points.length, so a count above the array length cannot
        // index past it, and a negative count gives no points.
        int pointCount = (int) Math.max(0, Math.min(path.getPointCount(), path.getPoints().length));
        final Point2[] points = (Point2[]) ArrayHelper2.unwrap(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(Point2.class), pointCount)
        );

        for (int i = 0; i < points.length; i++) {
            path.getPoints()[i].toPoint().copyTo(points[i]);
        }
        if (state.hasClipRegion()) {
            // A clip region takes precedence over drawing, and with neither a clip region nor a
            // pen the points are dropped.
            state.getClipRegion().addPolygon(points);
        } else if (state.getPen() != null) {
            drawPolygon(points, state);
        }
    }

    protected abstract void drawPolygon(Point2[] points, GraphicsState2 state);
}
