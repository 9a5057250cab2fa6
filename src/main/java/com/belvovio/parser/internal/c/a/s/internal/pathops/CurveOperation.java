/*
 * Forwards an arc record's start point, end point and bounding rectangle to the applyArc inherited
 * from ArcSegmentHandler. Unlike its sibling operations, it has no clip-region branch of its own.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PatternElement;

public abstract class CurveOperation extends ArcSegmentHandler {

	protected CurveOperation(PaintContext paintContext) {
		super(paintContext);
	}

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            PatternElement pe = (PatternElement)record;

            applyArc(pe.getStartPoint().getPoint().getPoint(), pe.getEndPoint().getPoint().getPoint(),
                    pe.getBounds().getRectangle().toRectangle(), graphicsState);
        }

        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            // True only when the graphics state has no clip region.
            return !graphicsState.hasClipRegion();
        }
}
