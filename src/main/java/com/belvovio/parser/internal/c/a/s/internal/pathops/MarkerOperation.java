/*
 * Casts the record to a layer state and hands it, together with the graphics state, to the
 * subclass's applyMarker. There is no clip-region branch, and canExecute accepts every record.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.LayerState;

public abstract class MarkerOperation extends DelegatingPaintOperation {
        protected MarkerOperation(PaintContext paintContext) {
                super(paintContext);
        }

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
                LayerState layerState = (LayerState) record;

                layerState.getColorSpace().getRectangle().toRectangle();

                applyMarker(layerState, graphicsState);
        }
        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
                return true;
        }

	/**
	 * Gets the whole layer state rather than values drawn from it.
	 */
	protected abstract void applyMarker(LayerState layerState, GraphicsState2 graphicsState);
}
