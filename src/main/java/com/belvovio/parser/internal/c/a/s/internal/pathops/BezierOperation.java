/*
 * Extends the current shape with a chain of curve points read from a poly-line record. The chain
 * starts with the current position: the shape end when a clip region is active, the shape start
 * otherwise. With a clip region the chain is appended as curves and the shape end moves to its
 * last point. Without one the subclass draws it only when a pen is set, and the selected region
 * moves to the last point.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyLineRecord;

public abstract class BezierOperation extends DelegatingPaintOperation {
	protected BezierOperation(PaintContext paintContext) {
		super(paintContext);
	}

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            PolyLineRecord polyLineRecord = (PolyLineRecord)record;

            // The count is read as unsigned 32 bits and clamped to the stored points. A count of
            // -1 (4294967295), or one larger than the array, therefore never indexes past it.
            int pointCount = (int) Math.min(polyLineRecord.getPointCount() & 0xFFFFFFFFL,
                    polyLineRecord.getPoints().length);
            // One extra leading slot holds the starting position, so three record points give an
            // array of four entries.
            Point2[] linePoints = (Point2[]) ArrayHelper2.toJavaArray(
                    ArrayHelper2.createInstance(ObjectCasts.typeOf(Point2.class), pointCount + 1));
            Point2 currentPoint = graphicsState.hasClipRegion() ? graphicsState.getShapeEnd() : graphicsState.getShapeStart();

            currentPoint.copyTo(linePoints[0]);
            for (int i = 0; i < pointCount; i++){
                polyLineRecord.getPoints()[i].getPoint().copyTo(linePoints[i+1]);
            }

            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().addCurves(linePoints);
                graphicsState.setShapeEnd(linePoints[linePoints.length - 1].getPoint());
            }
            else{
                if (graphicsState.getPen() != null){
                    applyBezierChain(linePoints, graphicsState);
                }

                // Runs whether or not a pen is set; with zero record points the last point is the
                // starting position itself.
                graphicsState.setSelectedRegion(linePoints[linePoints.length - 1].getPoint());
            }
        }

        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return !graphicsState.hasClipRegion();
        }

	protected abstract void applyBezierChain(Point2[] bezierPoints, GraphicsState2 graphicsState);
}
