/*
 * Draws a straight segment from the current shape end to the location in a location record. With a
 * clip region the segment goes into the clip path and the shape end moves to the new location,
 * where the next segment starts. Without one the subclass draws it only when a pen is set, and the
 * selected region is updated to the location either way.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.LocationRecord;

public abstract class EndPointOperation extends DelegatingPaintOperation {

	protected EndPointOperation(PaintContext paintContext) {
		super(paintContext);
	}
        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            LocationRecord lr = (LocationRecord)record;

            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().addLine(graphicsState.getShapeEnd().getPoint(),
                        lr.getLocation().getPoint().getPoint());

                graphicsState.setShapeEnd(lr.getLocation().getPoint().getPoint());
            }
            else{
                if (graphicsState.getPen() != null){
                    applyEndPoint(lr.getLocation().getPoint().getPoint(), graphicsState);
                }

                graphicsState.setSelectedRegion(lr.getLocation().getPoint().getPoint());
            }
        }
        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return !graphicsState.hasClipRegion();
        }

	/**
	 * Receives only the target point, not the shape end that the clip branch uses as the line's
	 * start.
	 */
	protected abstract void applyEndPoint(Point2 point, GraphicsState2 graphicsState);
}
