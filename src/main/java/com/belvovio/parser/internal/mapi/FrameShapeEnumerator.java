/*
 * Walks one node's frame shapes in two phases: flag positions 1 to 16 that the namespace's flags
 * mark as defined, then every entry of the node's shapes array. hasNext does all the work,
 * advancing position and filling the single reused current object. next only returns that object,
 * so hasNext must be called before each next, and a caller must copy a value it wants to keep.
 * iterator returns this same instance, so all iterations share position until reset sets it back
 * to 0.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;

/**
 * Enumerates the defined flags from 1 to 16, then the node's entries from first to last.
 * Positions from 17 on address the entries array.
 */
class FrameShapeEnumerator implements IGenericEnumerable<FrameShape>, IGenericEnumerator {

    FrameShape[] items;
    /**
     * Filled once by the constructor from the node's namespace and never refreshed, so later
     * changes to the namespace are not seen.
     */
    TwoBitFlags flags = new TwoBitFlags();
    int position;
    FrameShape current = new FrameShape();

    FrameShapeEnumerator(NodeTable nodeTable) {
        nodeTable.getNamespace().fillFlags(this.flags);
        // May be null, in which case only the flag phase yields values.
        this.items = nodeTable.store.nodes[nodeTable.getIndex()].shapes;
        this.position = 0;
        FrameShape.empty.copyTo(this.current);
    }

    @Override
    public final IGenericEnumerator<FrameShape> iterator() {
        return this;
    }

    public final FrameShape getCurrent() {
        return this.current;
    }

    @Override
    public final boolean hasNext() {
        // Positions 1 to 16 are flag slots; undefined ones are skipped without yielding.
        while ((this.position < 16)) {
            this.position++;
            if (this.flags.isDefined(this.position)) {
                // A flag is yielded as a shape at its own position, holding its boolean value.
                this.current.assign(this.position, new AttributeValue(this.flags.isTrue(this.position)));
                return true;
            }

        }

        // Position 16 + n + 1 marks the end of the array. For example, with 2 entries, a call made
        // when position is already 19 returns false here.
        if ((this.items == null || !(this.position < 17 + this.items.length))) {
            FrameShape.empty.copyTo(this.current);
            return false;
        }

        // From position 16 the first step goes to 17, which maps to items[0]. With 2 entries,
        // positions 17 and 18 yield items[0] and items[1].
        this.position++;
        if (this.position < 17 + this.items.length) {
            this.items[this.position - 17].copyTo(this.current);
            return true;
        }

        // Reached when the step moves past the last entry, for example from 18 to 19 with 2
        // entries.
        FrameShape.empty.copyTo(this.current);
        return false;
    }

    @Override
    public final void reset() {
        this.position = 0;
        FrameShape.empty.copyTo(this.current);
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
