/*
 * Implements IRecordVisitor as a base that either forwards a record to its ContextBase, ignores
 * it, or throws UnsupportedOperationException. Five methods forward: ObjectRecord writes data,
 * SimpleRecord calls finish, ValueRecord moves the current key, BlockRecordB links nodes with an
 * empty value block, and the end of a ListRecord closes the current scope. Group, container and
 * plain LinkRecord visits are empty, so they leave the context unchanged. Every other record type
 * throws, so a subclass such as RecordVisitor must override each type it expects to meet, or the
 * exception propagates to the caller of visit.
 */
package com.belvovio.parser.internal.visitor;

import com.belvovio.parser.internal.core.engine.document.internal.model.NullHandler;
import com.belvovio.parser.internal.core.engine.document.internal.records.ArrayRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.BlockRecordA;
import com.belvovio.parser.internal.c.a.n.internal.records.BlockRecordB;
import com.belvovio.parser.internal.c.a.n.internal.records.ChunkBase;
import com.belvovio.parser.internal.c.a.n.internal.records.ChunkBaseB;
import com.belvovio.parser.internal.c.a.n.internal.records.ContentRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.FlaggedRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.FullRecord;
import com.belvovio.parser.internal.core.engine.document.internal.records.IRecordVisitor;
import com.belvovio.parser.internal.c.a.n.internal.records.IndexedRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.LinkRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.LinkRecordA;
import com.belvovio.parser.internal.c.a.n.internal.records.LinkRecordB;
import com.belvovio.parser.internal.c.a.n.internal.records.ListRecord;
import com.belvovio.parser.internal.core.engine.document.internal.records.ModeRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclaration;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclarationFileData3RefCount;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclarationWithRefCount2FNDX;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclarationWithRefCountFNDX;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclarationWrapper;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectGroup;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectRecord;
import com.belvovio.parser.internal.core.engine.document.internal.records.ObjectRefRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectReference;
import com.belvovio.parser.internal.c.a.n.internal.records.PayloadRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.RangeRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.RefBase;
import com.belvovio.parser.internal.c.a.n.internal.records.RefRecordB;
import com.belvovio.parser.internal.c.a.n.internal.records.SimpleRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.StreamRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.TripleRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.ValueRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.WrappedRecord;

public class DefaultVisitor implements IRecordVisitor {

    /**
     * Assigned only in the constructor; every forwarding method reads it through getContext.
     */
    private ContextBase context;

    protected final ContextBase getContext() {
        return context;
    }

    public DefaultVisitor(ContextBase context) {
        this.context = context;
    }

    @Override
    public void visit(IndexedRecord record) {
        // Throwing means a record type the subclass has not overridden fails loudly instead of
        // being skipped.
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(FullRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(StreamRecord record) {
        throw new UnsupportedOperationException();
    }

    /**
     * A plain LinkRecord is accepted and ignored, unlike LinkRecordA and LinkRecordB, which throw
     * here.
     */
    @Override
    public void visit(LinkRecord record) {
    }

    @Override
    public void visit(ArrayRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(WrappedRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectRecord record) {
        // The record's count is used as the write offset, and the data's sequence is what the
        // tracker stores.
        getContext().writeData(record.getCount(), record.getData().getSequence());
    }

    @Override
    public void visit(SimpleRecord record) {
        // Reaches ContextBase.finish, which does nothing unless a subclass overrides it.
        getContext().finish();
    }

    @Override
    public void visit(RangeRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(TripleRecord record) {
        throw new UnsupportedOperationException();
    }

    /**
     * ChunkBaseB, ChunkBase, ObjectDeclaration and PayloadRecord all throw here; RecordVisitor
     * overrides each of them to call addRecord.
     */
    @Override
    public void visit(ChunkBaseB record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ChunkBase record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclaration record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(PayloadRecord record) {
        throw new UnsupportedOperationException();
    }

    /**
     * The three element-start record types throw here; RecordVisitor routes them to startElement
     * or startElementWithData, which in turn throw unless the context is a ContextHandler.
     */
    @Override
    public void visit(ObjectDeclarationFileData3RefCount record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(RefBase record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(RefRecordB record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclarationWithRefCountFNDX record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclarationWithRefCount2FNDX record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ModeRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(FlaggedRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(LinkRecordB record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(LinkRecordA record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectRefRecord record) {
        throw new UnsupportedOperationException();
    }

    /**
     * Entering or leaving an object group changes no context state.
     */
    @Override
    public void visit(ObjectGroup record) {
    }

    @Override
    public void endVisit(ObjectGroup record) {
    }

    /**
     * Entering a list does nothing; only its end has an effect.
     */
    @Override
    public void visit(ListRecord record) {
    }

    @Override
    public void endVisit(ListRecord record) {
        // The end of a list leaves the scope of whatever key is current, so a ValueRecord moveTo
        // inside the list decides which scope is closed.
        getContext().closeCurrent();
    }

    @Override
    public void visit(ObjectDeclarationWrapper record) {
    }

    @Override
    public void visit(ObjectReference record) {
    }

    @Override
    public void visit(ContentRecord record) {
    }

    @Override
    public void visit(ValueRecord record) {
        // Sets the key that later applyOperation, addRecord and closeCurrent calls act on.
        getContext().moveTo(record.getTarget());
    }

    @Override
    public void visit(BlockRecordB record) {
        // Only the name block and count are real; the value block is fixed to NullHandler.EMPTY,
        // so setRevisionContext receives an empty value.
        getContext().linkNodes(record.getNameBlock(), NullHandler.EMPTY, record.getCount());
    }

    @Override
    public void visit(BlockRecordA record) {
        // BlockRecordA carries its own value block; RecordVisitor overrides this to pass it
        // through to linkNodes.
        throw new UnsupportedOperationException();
    }
}
