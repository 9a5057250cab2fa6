/*
 * Builds one path holding several closed polygons from an array-state record. Its flags field
 * gives the polygon count, its indices give each polygon's size, and its items hold all the points
 * in order. Each polygon is read from a running offset, added as lines and closed. The path goes
 * to the clip region when one is set; otherwise it goes to applyPolyCurve, which is called even
 * without a pen.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.ArrayState;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class PolyCurveOperation extends DelegatingPaintOperation {
    protected PolyCurveOperation(PaintContext paintContext) {
        super(paintContext);
    }

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            ArrayState pr = (ArrayState)record;

            int counter = 0;

            // The constructor argument is 0 when the map mode is 1, and 1 for any other map mode.
            GraphicsPath2 path = new GraphicsPath2((graphicsState.getMapMode() == 1L) ? 0 : 1);

            // The polygon count is the flags field read as unsigned, capped at the number of
            // sizes.
            long polyCount = Math.min(pr.getFlags() & 0xFFFFFFFFL, pr.getIndices().length);

            for (int i = 0; i < polyCount; i++){
                // Stops at the first size that is negative or exceeds the remaining items. With 6
                // items and sizes 3, 3, 2, the third finds no items left, so the path keeps two
                // polygons.
                if (pr.getIndices()[i] < 0 || pr.getIndices()[i] > pr.getItems().length - counter){
                    break;
                }
                int polySize = (int)pr.getIndices()[i];

                PointF2[] points = (PointF2[]) ArrayHelper2.toJavaArray(
                        ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), polySize));

                for (int j = 0; j < polySize; j++){
                    pr.getItems()[counter + j].getPoint().copyToPointF(points[j]);
                }

                counter += polySize;
                path.addLines(points);
                path.closeOpenFigure();
            }

            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().addPath(path, false);
            }
            else{
                applyPolyCurve(path, graphicsState);
            }
        }
        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return !graphicsState.hasClipRegion();
        }

    protected abstract void applyPolyCurve(GraphicsPath2 path, GraphicsState2 graphicsState);
}
