/*
 * Collects several polylines from one record into a single path, each added as an open series of
 * lines. Points are consumed in order, with a running offset marking where the next polyline
 * starts. The finished path goes to the clip region or, when a pen is set, to applyPointArray.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyPolylineRecord;

public abstract class PointArrayOperation extends DelegatingPaintOperation {
    protected PointArrayOperation(PaintContext paintContext) {
        super(paintContext);
    }

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            PolyPolylineRecord pr = (PolyPolylineRecord)record;
            // Offset of the next unread point in the shared points array.
            int counter = 0;

            GraphicsPath2 path = new GraphicsPath2();
            // The number of polylines is the start-index field read as unsigned, capped at the
            // length of the count array.
            long polyCount = Math.min(pr.getStartIndex() & 0xFFFFFFFFL, pr.getPointCounts().length);
            for (int i = 0; i < polyCount; i++){
                // Stops at the first count that is negative or larger than the points left. With
                // 10 points and counts 4, 5, 3, the third needs 3 but only 1 remains, so the path
                // keeps two polylines.
                if (pr.getPointCounts()[i] < 0 || pr.getPointCounts()[i] > pr.getPoints().length - counter){
                    break;
                }
                int polySize = (int)pr.getPointCounts()[i];
                PointF2[] points = (PointF2[]) ArrayHelper2.toJavaArray(
                        ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), polySize));

                for (int j = 0; j < polySize; j++){
                    pr.getPoints()[counter + j].getPoint().copyToPointF(points[j]);
                }

                counter += polySize;
                // Each polyline is added as lines without closing its figure.
                path.addLines(points);
            }

            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().addPath(path, false);
            }
            else if (graphicsState.getPen() != null){
                applyPointArray(path, graphicsState);
            }
        }

        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return !graphicsState.hasClipRegion();
        }

    protected abstract void applyPointArray(GraphicsPath2 path, GraphicsState2 graphicsState);
}
