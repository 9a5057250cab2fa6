/*
 * Extends the current shape with straight segments read from a polygon record. It follows the same
 * steps as BezierOperation but adds lines instead of curves. The current position comes first so
 * the chain continues from it: the shape end with a clip region, the shape start without. The clip
 * branch then moves the shape end to the last point. The other branch draws through
 * applySegmentChain only when a pen is set, and always moves the selected region to the last
 * point.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolygonRecord;

public abstract class SegmentChainOperation extends DelegatingPaintOperation {
    protected SegmentChainOperation(PaintContext paintContext) {
        super(paintContext);
    }


        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            PolygonRecord polygonRecord = (PolygonRecord)record;

            // The flags field, read as unsigned and capped at the segment array, serves as the
            // segment count; a zero count leaves only the starting position.
            int segmentCount = (int) Math.min(polygonRecord.getFlags() & 0xFFFFFFFFL,
                    polygonRecord.getSegments().length);
            // Array length is the segment count plus one, so three segments give four points, the
            // first being the current position.
            Point2[] linePoints = (Point2[]) ArrayHelper2.toJavaArray(
                    ArrayHelper2.createInstance(ObjectCasts.typeOf(Point2.class), segmentCount + 1));
            Point2 currentPoint = graphicsState.hasClipRegion()
                    ? graphicsState.getShapeEnd() : graphicsState.getShapeStart();

            currentPoint.copyTo(linePoints[0]);
            for (int i = 0; i < segmentCount; i++){
                polygonRecord.getSegments()[i].getPosition().copyTo(linePoints[i + 1]);
            }

            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().addLines(linePoints);
                graphicsState.setShapeEnd(linePoints[linePoints.length - 1].getPoint());
            }
            else{
                if (graphicsState.getPen() != null){
                    applySegmentChain(linePoints, graphicsState);
                }

                // Set even when no pen is present, so the position advances whether or not
                // anything is drawn.
                graphicsState.setSelectedRegion(linePoints[linePoints.length - 1].getPoint());
            }
        }

        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return !graphicsState.hasClipRegion();
        }

    protected abstract void applySegmentChain(Point2[] segmentChain, GraphicsState2 graphicsState);
}
