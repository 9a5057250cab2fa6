/*
 * Casts the record to a transformed record and passes it, with the graphics state, to the
 * subclass's applyFigureEnd. There is no clip-region handling, and canExecute accepts every record
 * and state.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.TransformedRecord;

public abstract class FigureEndOperation extends DelegatingPaintOperation {
    protected FigureEndOperation(PaintContext paintContext) {
        super(paintContext);
    }

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            TransformedRecord tr = (TransformedRecord)record;
            tr.getTransform().getRectangle().toRectangle();
            applyFigureEnd(tr, graphicsState);
        }
        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return true;
        }

    /**
     * Gets the whole record rather than values extracted from it.
     */
    protected abstract void applyFigureEnd(TransformedRecord transformedRecord, GraphicsState2 graphicsState);
}
