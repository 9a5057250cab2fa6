/*
 * Turns a polyline record's points into integer points and either adds them as lines to the active
 * clip region or passes them to a subclass's applyPoints for drawing with the current pen.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolylineRecord;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.ported.dotnet.core.internal.rendering.PaintContext;
import com.belvovio.parser.internal.ported.dotnet.core.ms.System.ArrayHelper2;

public abstract class PointArrayOperation2 extends DelegatingPaintOperation {
    protected PointArrayOperation2(PaintContext context) {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        PolylineRecord modify1 = (PolylineRecord) record;

        // The length is clamped to the smaller of the stated count and the stored points, and to
        // zero, so a count of 10 with 6 stored points yields 6, and a negative count an empty
        // array.
        Point2[] points = (Point2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Point2.class), (int)
                Math.max(0, Math.min(modify1.getCount(), modify1.getPoints().length))));

        for (int i = 0; i < points.length; i++) {
            modify1.getPoints()[i].toPoint().copyTo(points[i]);
        }
        if(state.hasClipRegion()) {
            state.getClipRegion().addLines(points);
        } else if (state.getPen() != null){
            applyPoints(points, state);
        }
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return !state.hasClipRegion();
    }

    protected abstract void applyPoints(Point2[] points, GraphicsState2 state);
}
