/*
 * Takes a box record and shrinks the rectangle by one unit in width and height when no pen is set.
 * It then either adds the rectangle to the clip region as a closed rectangle or passes it to
 * applyInsetRectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.BoxObject;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class RectangleInsetOperation extends DelegatingPaintOperation {
	protected RectangleInsetOperation(PaintContext paintContext) {
		super(paintContext);
	}

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            BoxObject bo = (BoxObject) record;
            Rectangle2 bounds = bo.getBox().getRectangle().toRectangle();

            // The shrink happens before the branch, so a clip path built without a pen also gets
            // the smaller rectangle; a 10 by 5 box becomes 9 by 4.
            if (graphicsState.getPen() == null){
                bounds.setWidth(bounds.getWidth() - 1);
                bounds.setHeight(bounds.getHeight() - 1);
            }

            if (graphicsState.hasClipRegion()){
                graphicsState.getClipRegion().addClosedRectangle(bounds.copy());
            }
            else{
                applyInsetRectangle(bounds.copy(), graphicsState);
            }
        }

        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return !graphicsState.hasClipRegion();
        }


	/**
	 * Receives the rectangle after any shrink applied for a missing pen.
	 */
	protected abstract void applyInsetRectangle(Rectangle2 rectangle, GraphicsState2 graphicsState);
}
