/*
 * Casts the incoming record to RegionBoundsRecord and forwards it with the graphics state to a
 * subclass's applyOperation; canExecute accepts every record and state.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RegionBoundsRecord;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.ported.dotnet.core.internal.rendering.PaintContext;

public abstract class ShapeOperation extends DelegatingPaintOperation {
    protected ShapeOperation(PaintContext context) {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        RegionBoundsRecord modify1 = (RegionBoundsRecord) record;
        modify1.getBounds().getRegion().getBounds();
        applyOperation(modify1, state);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return true;
    }

    /**
     * Receives the record already cast; a record of another type fails in execute's cast and never
     * reaches this method.
     */
    protected abstract void applyOperation(RegionBoundsRecord rcdRecord, GraphicsState2 impl);
}
