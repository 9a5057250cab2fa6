/*
 * Casts the incoming record to ColorState and hands it with the graphics state to a subclass's
 * applyOperation; canExecute accepts every record and state.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.ColorState;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.ported.dotnet.core.internal.rendering.PaintContext;

public abstract class PathOperation extends DelegatingPaintOperation {
    protected PathOperation(PaintContext context) {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        ColorState modify1 = (ColorState) record;
        modify1.getColorSpace().getRegion().getBounds();
        applyOperation(modify1, state);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return true;
    }

    /**
     * Subclasses do the actual work here; execute passes them the record already cast, so a record
     * of another type fails in the cast before reaching them.
     */
    protected abstract void applyOperation(ColorState mc, GraphicsState2 state);
}
