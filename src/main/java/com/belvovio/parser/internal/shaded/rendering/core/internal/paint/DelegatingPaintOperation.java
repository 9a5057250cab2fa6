/*
 * Makes a record handler forward each processing phase to a RecordVisitor: the before and after
 * hooks call visitRecord and visitRecordAlt. The final processCore hands the record to
 * visitRecordBy. Subclasses supply execute and canExecute.
 */
package com.belvovio.parser.internal.shaded.rendering.core.internal.paint;

import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.shaded.rendering.core.internal.handlers.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class DelegatingPaintOperation extends ElementHandler {

    /**
     * Visitor that receives the record callbacks
     */
    public final RecordVisitor delegate;
    
    /**
     * @param record visitor the record callbacks are forwarded to
     */
    protected DelegatingPaintOperation(RecordVisitor record) {
        delegate = record;
    }

     /**
     * Specific operation to be executed on each record
     */
    public abstract void execute(EmfRecord2 record, GraphicsState2 currentState);

    @Override
    protected void beforeProcess(EmfRecord2 record, GraphicsState2 currentState) {
        delegate.visitRecord(record, currentState);
    }

    @Override
    protected void afterProcess(EmfRecord2 record, GraphicsState2 currentState) {
        delegate.visitRecordAlt(record, currentState);
    }

    @Override
    protected final void processCore(EmfRecord2 record, GraphicsState2 currentState) {
        // Final so no subclass can skip the visitor; this operation is passed along with the
        // record and state.
        delegate.visitRecordBy(record, this, currentState);
    }

    public abstract boolean canExecute(EmfRecord2 record, GraphicsState2 currentState);
}
