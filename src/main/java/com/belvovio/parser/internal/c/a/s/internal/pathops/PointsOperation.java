/*
 * Copies a record's points into floating-point points. These are either appended to the clip
 * region as curves or, when a pen is set, passed to applyPoints. The count is read as unsigned and
 * capped at the stored points, so a zero count yields an empty array. Unlike the chain operations,
 * no current position is prepended and the shape end is left unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolygonRecord2;

public abstract class PointsOperation extends DelegatingPaintOperation {
	protected PointsOperation(PaintContext paintContext) {
		super(paintContext);
	}

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            PolygonRecord2 pr = (PolygonRecord2)record;

            PointF2[] points = (PointF2[]) ArrayHelper2.toJavaArray(
                    ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class),
                            (int) Math.min(pr.getCount() & 0xFFFFFFFFL, pr.getPoints().length)));

            for (int i = 0; i < points.length; i++){
                pr.getPoints()[i].getPoint().copyToPointF(points[i]);
            }

            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().addCurves(points);
            }
            else if (graphicsState.getPen() != null){
                applyPoints(points, graphicsState);
            }
        }
        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return !graphicsState.hasClipRegion();
        }

	/**
	 * Receives exactly the clamped points, without the current position.
	 */
	protected abstract void applyPoints(PointF2[] points, GraphicsState2 graphicsState);
}
