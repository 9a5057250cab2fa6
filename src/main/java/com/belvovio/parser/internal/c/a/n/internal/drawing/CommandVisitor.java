/*
 * Turns each visited record into a single call on the ContextBase given at construction, and keeps
 * no state of its own. Stream and link records become applyOperation calls. Range and triple
 * records adjust the range, and the two ref-counted declaration records write data at their body
 * offset. Path and flagged records both start a frame. A close record only reopens the current
 * item, so the order in which records are visited is the order in which the context sees these
 * calls.
 */
package com.belvovio.parser.internal.c.a.n.internal.drawing;

import com.belvovio.parser.internal.core.engine.document.internal.contexts.NullHandler;
import com.belvovio.parser.internal.core.engine.document.internal.records.CloseRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.FlaggedRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.LinkRecordA;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclarationWithRefCount2FNDX;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclarationWithRefCountFNDX;
import com.belvovio.parser.internal.core.engine.document.internal.records.PathRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.RangeRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.StreamRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.TripleRecord;
import com.belvovio.parser.internal.c.a.n.internal.revisions.RevisionInfo;
import com.belvovio.parser.internal.visitor.ContextBase;
import com.belvovio.parser.internal.visitor.DefaultVisitor;

/**
 * Visitor that forwards each record's data to its context.
 */
public class CommandVisitor extends DefaultVisitor {
    /**
     * Creates a new CommandVisitor.
     */
    public CommandVisitor(ContextBase context) {
        super(context);
    }

    @Override
    public void visitRectangle(StreamRecord record) {
        // The record's two refs and its offset are packed, with NullHandler.DEFAULT, into one
        // RevisionInfo, so the context gets a single operation object.
        getContext().applyOperation(new RevisionInfo(
            record.getPrimaryRef(),
            record.getSecondaryRef(),
            record.getOffset(),
            NullHandler.DEFAULT
        ));
    }

    @Override
    public void visitClose(CloseRecord record) {
        // No record data is read here; closing only tells the context to reopen its current item.
        getContext().openCurrent();
    }

    @Override
    public void visitMoveTo(RangeRecord record) {
        // With a CanvasAdapter context, start and end reach the state's adjustRange unchanged.
        getContext().adjustRange(
            record.getStart(),
            record.getEnd()
        );
    }

    @Override
    public void visitCurveTo(TripleRecord record) {
        // The three values are passed in order, so with a CanvasAdapter they become x1, y1 and x2
        // of the state's adjustRangeTo.
        getContext().adjustRangeTo(
            record.getFirst(),
            record.getSecond(),
            record.getThird()
        );
    }

    @Override
    public void visitText(LinkRecordA record) {
        // Unlike visitRectangle, this passes the source's raw value instead of building a
        // RevisionInfo.
        getContext().applyOperation(record.getSource().getValue());
    }

    @Override
    public void visitLine(ObjectDeclarationWithRefCountFNDX record) {
        // Both ref-counted declaration record types make this same call with the body offset and
        // the property set, so visitFill must stay in step with it.
        getContext().writeData(record.getBody().getOffset(), record.getPropSet());
    }

    @Override
    public void visitFill(ObjectDeclarationWithRefCount2FNDX record) {
        getContext().writeData(record.getBody().getOffset(), record.getPropSet());
    }

    @Override
    public void visitPath(PathRecord record) {
        getContext().startFrame(record.getDescriptor().getObjectId(), record.isEnabled(), record.isVisible(), record.getHeader());
    }

    @Override
    public void visitImage(FlaggedRecord record) {
        // The read-only and hidden flags fill startFrame's enabled and visible slots in that
        // order. With a CanvasAdapter they become the declaration's two flags.
        getContext().startFrame(record.getDescriptor().getObjectId(), record.isReadOnly(), record.isHidden(), record.getHeader());
    }
}
