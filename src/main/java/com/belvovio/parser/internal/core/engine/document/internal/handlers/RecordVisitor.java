package com.belvovio.parser.internal.core.engine.document.internal.handlers;

import com.belvovio.parser.internal.core.engine.document.internal.model.NullHandler;
import com.belvovio.parser.internal.c.a.n.internal.records.BlockRecordA;
import com.belvovio.parser.internal.c.a.n.internal.records.ChunkBase;
import com.belvovio.parser.internal.c.a.n.internal.records.ChunkBaseB;
import com.belvovio.parser.internal.c.a.n.internal.records.FullRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.IndexedRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.LinkRecordB;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclaration;
import com.belvovio.parser.internal.c.a.n.internal.records.ObjectDeclarationFileData3RefCount;
import com.belvovio.parser.internal.core.engine.document.internal.records.ObjectRefRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.PayloadRecord;
import com.belvovio.parser.internal.c.a.n.internal.records.RefBase;
import com.belvovio.parser.internal.c.a.n.internal.records.RefRecordB;
import com.belvovio.parser.internal.c.a.n.internal.records.WrappedRecord;
import com.belvovio.parser.internal.c.a.n.internal.revisions.RevisionInfo;
import com.belvovio.parser.internal.visitor.DefaultVisitor;

/**
 * Visitor that turns the supported record kinds into revisions, payload records, element entries
 * and child links on a ContextHandler.
 */
public class RecordVisitor extends DefaultVisitor {


    /// <summary>
    /// Creates the visitor and embeds accepted records into the specified context.
    /// </summary>
    /// <param name="context">Initial context to embed records into it.</param>
    public RecordVisitor(ContextHandler context) {
        super(context);
    }

    /// <summary>
    /// Applies a revision to the currently scoped object.
    /// </summary>
    @Override
    public void visit(IndexedRecord obj) {
        // The offset fills the count position and the tail is the empty key, so an indexed record
        // behaves as a full record without a tail block.
        getContext().applyOperation(new RevisionInfo(obj.getPrimaryRef(), obj.getSecondaryRef(), obj.getOffset(), NullHandler.EMPTY));
    }

    /// <summary>
    /// Applies a revision with its tail block to the currently scoped object.
    /// </summary>
    @Override
    public void visit(FullRecord record) {
        getContext().applyOperation(new RevisionInfo(record.getNameBlock(), record.getValueBlock(), record.getCount(), record.getTailBlock()));
    }

    /// <summary>
    /// Opens scope of the current object.
    /// </summary>
    @Override
    public void visit(WrappedRecord record) {
        getContext().openCurrent();
    }

    /// <summary>
    /// Adds the record's payload to the current object.
    /// </summary>
    @Override
    public void visit(ChunkBaseB record) {
        getContext().addRecord(record.getPayload(), record.getHeader());
    }

    /// <summary>
    /// Adds the record's payload to the current object.
    /// </summary>
    @Override
    public void visit(ChunkBase record) {
        getContext().addRecord(record.getPayload(), record.getHeader());
    }

    /// <summary>
    /// Adds the object's body and properties to the current object.
    /// </summary>
    @Override
    public void visit(ObjectDeclaration record) {
        getContext().addRecord(record.getBody(), record.getPropSet());
    }

    /// <summary>
    /// Adds the record's payload to the current object.
    /// </summary>
    @Override
    public void visit(PayloadRecord record) {
        getContext().addRecord(record.getPayload(), record.getHeader());
    }

    /// <summary>
    /// Starts an element for the referenced object.
    /// </summary>
    @Override
    public void visit(ObjectDeclarationFileData3RefCount record) {
        // Argument order matches startElement(oid, name, extension, startPosition): the extension
        // value serves as the name and the file data reference as the extension that is tested for
        // the tag.
        getContext().startElement(record.getOid().getObjectId(), record.getExtension().getValue(), record.getFileDataReference().getValue(), record.getHeader().getValue());
    }

    /// <summary>
    /// Starts an element for the referenced object.
    /// </summary>
    @Override
    public void visit(RefBase record) {
        getContext().startElement(record.getOid().getObjectId(), record.getExtension().getValue(), record.getFileDataReference().getValue(), record.getHeader().getValue());
    }

    /// <summary>
    /// Starts an element for the referenced object with its row data.
    /// </summary>
    @Override
    public void visit(RefRecordB record) {
        // The second header travels as the decoded row attached to the entry.
        getContext().startElementWithData(record.getOid().getObjectId(), record.getExtension().getValue(), record.getFileDataReference().getValue(), record.getHeader().getValue(), record.getHeader2());
    }

    /// <summary>
    /// Adds the block to the children of the current revision.
    /// </summary>
    @Override
    public void visit(LinkRecordB record) {
        getContext().addChild(record.getBlock());
    }

    /// <summary>
    /// Writes the referenced file data, if there is any.
    /// </summary>
    @Override
    public void visit(ObjectRefRecord record) {
        // Records without file data are skipped without any error.
        if (record.getFileData() != null) {
            getContext().writeBytes(record.getReference(), record.getFileData().getBytes());
        }
    }

    @Override
    public void visit(BlockRecordA record) {
        // Unlike DefaultVisitor's BlockRecordB handling, this passes the record's own value block
        // as the value start.
        getContext().linkNodes(record.getNameBlock(), record.getValueBlock(), record.getCount());
    }
}
