/*
 * Holds the state that record visitors build up: a stack of StateItems over a RevisionGraph, a
 * RecordBuilder, a StateTracker, the current item key, and a map from revision ids to child keys.
 * Visitors call these methods once per record. moveTo sets the current key, which applyOperation,
 * addRecord and closeCurrent then read. addChild files keys under whatever revision the graph
 * reports as current at that moment. createFrame bundles the target, flattened children, graph,
 * root and top item into a FrameImpl. The element, range and frame entry points throw
 * UnsupportedOperationException unless a subclass overrides them.
 */
package com.belvovio.parser.internal.visitor;

import com.belvovio.parser.internal.c.a.n.internal.format.ByteSource;
import com.belvovio.parser.internal.core.engine.document.internal.format.DataEntry;
import com.belvovio.parser.internal.core.engine.document.internal.format.FrameMeta;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.core.engine.document.internal.format.RecordPayload;
import com.belvovio.parser.internal.core.engine.document.internal.linq.DecodedRow;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.linq.LazyDictionary;
import com.belvovio.parser.internal.c.a.n.internal.linq.PropertyState;
import com.belvovio.parser.internal.core.engine.document.internal.model.Context;
import com.belvovio.parser.internal.core.engine.document.internal.model.ItemKey;
import com.belvovio.parser.internal.core.engine.document.internal.model.NullHandler;
import com.belvovio.parser.internal.c.a.n.internal.revisions.RevisionGraph;
import com.belvovio.parser.internal.c.a.n.internal.revisions.RevisionInfo;
import com.belvovio.parser.internal.core.engine.document.internal.state.Frame;
import com.belvovio.parser.internal.core.engine.document.internal.state.FrameImpl;
import com.belvovio.parser.internal.core.engine.document.internal.state.RecordBuilder;
import com.belvovio.parser.internal.core.engine.document.internal.state.StateItem;
import com.belvovio.parser.internal.core.engine.document.internal.state.StateStack;
import com.belvovio.parser.internal.core.engine.document.internal.state.StateTracker;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;

import java.util.Collection;
import java.util.HashSet;

public abstract class ContextBase extends StateStack<StateItem> {

    private final RecordBuilder builder;

    protected final RecordBuilder getBuilder() {
        return builder;
    }

    private final Context target;

    protected final Context getTarget() {
        return target;
    }

    private final StateTracker state;

    protected final StateTracker getState() {
        return state;
    }

    /**
     * Stays null until moveTo is called, and is passed on unchanged, null included, to
     * applyOperation, addRecord and closeCurrent.
     */
    private ItemKey current;

    protected final ItemKey getCurrent() {
        return current;
    }

    /**
     * Child keys are grouped by the revision id that was current when addChild ran; each set is a
     * HashSet, so a duplicate child is stored once.
     */
    private final LazyDictionary<ItemKey, HashSet<ItemKey>> childrenByParent;

    protected final LazyDictionary<ItemKey, HashSet<ItemKey>> getChildrenByParent() {
        return childrenByParent;
    }

    protected ContextBase(RecordBuilder builder, Context target) {
        // The graph starts over NullHandler.EMPTY, with a fresh StateItem as the stack's initial
        // item.
        super(new RevisionGraph(NullHandler.EMPTY), new StateItem());
        this.builder = builder;
        this.target = target;
        this.state = new StateTracker();
        // The factory builds a new, empty HashSet for each key it is asked for, so a revision with
        // no recorded children yields an empty set instead of a missing entry.
        this.childrenByParent = new LazyDictionary<ItemKey, HashSet<ItemKey>>(new Enumerable.AsyncFunction1<ItemKey, HashSet<ItemKey>>() {
            @Override
            public HashSet<ItemKey> invoke(ItemKey value) {
                return new HashSet<ItemKey>();
            }
        });
    }

    /**
     * Children are flattened at call time, so keys added through addChild after this call do not
     * appear in the frame.
     */
    public final Frame createFrame() {
        return new FrameImpl(getTarget(), getChildren(), getGraph(), getRoot(), getItem());
    }

    public void addChild(ItemKey itemKey) {
        // The parent is read from the graph on every call, so the same key lands under a different
        // parent once the current revision changes.
        getChildrenByParent().get_Item(getGraph().getCurrentRevision().getRevisionId()).add(itemKey);
    }

    public void processElement(ObjectId oid) {
        // The object id's key goes through the state tracker first; the resolved ItemKey is what
        // gets stored as the child.
        addChild(getState().resolveKey(oid.getKey()));
    }

    public void openCurrent() {
        // The new revision is built from the current revision's id and registered in the tracker
        // under that same id.
        ItemKey revisionId = getGraph().getCurrentRevision().getRevisionId();
        getState().register(revisionId, getGraph().createRevision(revisionId));
    }

    public void writeData(long offset, ByteSequence data) {
        getState().write(offset, data);
    }

    public void closeCurrent() {
        // Leaves the scope of the current key but does not clear or change current itself.
        leave(getCurrent());
    }

    public void applyOperation(RevisionInfo operation) {
        // Each operation is stamped with the current key before it is added, so moveTo must come
        // first for it to attach to the intended object.
        getGraph().addRevision(operation.withGosId(getCurrent()));
    }

    public void linkNodes(ItemKey nameStart, ItemKey valueStart, int count) {
        // Both settings are keyed by nameStart; valueStart may be NullHandler.EMPTY, as
        // DefaultVisitor passes for BlockRecordB.
        getGraph().setRevisionContext(nameStart, valueStart);
        getGraph().setRevisionRole(nameStart, count);
    }

    public void addRecord(RecordPayload payload, FrameMeta header) {
        // The builder gets the current key and tracker so the built state can resolve references;
        // the result is attached to the graph's current revision.
        PropertyState propertyState = getBuilder().build(payload, header, getCurrent(), getState());
        getGraph().addNodeToCurrent(propertyState);
    }

    public void startElement(ObjectId oid, String name, String extension, long startPosition) {
        throw new UnsupportedOperationException();
    }

    public void startElementWithData(ObjectId oid, String name, String extension, long startPosition, DecodedRow row) {
        throw new UnsupportedOperationException();
    }

    /**
     * A no-op hook, which DefaultVisitor invokes for SimpleRecord.
     */
    public void finish() {
    }

    public void writeBytes(ByteSequence addTo, byte[] data) {
        // The bytes go into the top stack item as a DataEntry, keyed by the wrapped reference
        // sequence.
        getItem().add(new DataEntry(new ByteSource(addTo), data));
    }

    public void moveTo(ItemKey target) {
        setCurrent(target);
    }

    private void setCurrent(ItemKey value) {
        current = value;
    }

    public void adjustRange(long startPosition, long endPosition) {
        throw new UnsupportedOperationException();
    }

    public void adjustRangeTo(long startPosition, long endPosition, long newEndPosition) {
        throw new UnsupportedOperationException();
    }

    public void startFrame(ObjectId oid, boolean isFullEditAllowed, boolean isAllowTextSelection, FrameMeta metadata) {
        throw new UnsupportedOperationException();
    }

    protected final Collection<ItemKey> getChildren() {
        final LazyDictionary<ItemKey, HashSet<ItemKey>> childrenByParent = getChildrenByParent();
        // Maps each element of the stack to its child set and concatenates the sets in iteration
        // order.
        return selectMany(new Enumerable.AsyncFunction1<ItemKey, Collection<ItemKey>>() {

            @Override
            public Collection<ItemKey> invoke(ItemKey t) {
                return childrenByParent.get_Item(t);
            }
        });
    }
}
