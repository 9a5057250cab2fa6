/*
 * Copies the points of a PolyPolygonRecord into a Point2 array. When a clip region is set they are
 * added to it as a polyline; otherwise they go to the subclass's drawPolyline with no pen check.
 * canExecute is true only without a clip region.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyPolygonRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public abstract class PathRenderer extends DelegatingPaintOperation {

    protected PathRenderer(PaintContext context) {
        super(context);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return !state.hasClipRegion();
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        PolyPolygonRecord pathRecord = (PolyPolygonRecord) record;
        // getFlags serves as the point count here, clamped to 0..points.length, so flags of 7 with
        // 5 points copies 5.
        int pointCount = (int) Math.max(0, Math.min(pathRecord.getFlags(), pathRecord.getPoints().length));
        Point2[] convertedPoints = (Point2[]) ArrayHelper2.unwrap(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(Point2.class), pointCount)
        );

        for (int i = 0; i < convertedPoints.length; i++) {
            pathRecord.getPoints()[i].toPoint().copyTo(convertedPoints[i]);
        }
        if (state.hasClipRegion()) {
            state.getClipRegion().addPolyline(convertedPoints);
        }
        else {
            drawPolyline(convertedPoints, state);
        }
    }

    protected abstract void drawPolyline(Point2[] points, GraphicsState2 state);
}
