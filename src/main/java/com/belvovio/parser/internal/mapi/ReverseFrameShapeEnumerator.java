/*
 * Walks a node's frame shapes in the reverse order of the forward enumerator. It first yields the
 * entries of the node's shapes array from last to first, then the defined flags from position 16
 * down to 1. hasNext moves position down and fills the single reused current object, and next only
 * returns it. Position starts at 17 plus the entry count, so position minus 17 indexes the array.
 * iterator returns this same instance.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;

/**
 * Enumerates the node's entries from last to first, then the defined flags from 16 down to 1.
 * Positions above 17 address the entries array.
 */
class ReverseFrameShapeEnumerator implements IGenericEnumerable<FrameShape>, IGenericEnumerator {

    FrameShape[] items;
    TwoBitFlags flags = new TwoBitFlags();
    int position;
    FrameShape current = new FrameShape();

    ReverseFrameShapeEnumerator(NodeTable nodeTable) {
        nodeTable.getNamespace().fillFlags(this.flags);
        this.items = nodeTable.store.nodes[nodeTable.getIndex()].shapes;
        // A null array counts as empty, so position starts at 17 and the first call goes straight
        // to the flags.
        this.position = 17 + (this.items == null ? 0 : this.items.length);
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
        // Once position reaches 17 the entries are used up. Each later step lowers position and
        // checks flags 16 down to 1, and position 1 ends the walk.
        if (this.position <= 17) {
            while ((this.position > 1)) {
                this.position--;
                if (this.flags.isDefined(this.position)) {
                    this.current.assign(this.position, new AttributeValue(this.flags.isTrue(this.position)));
                    return true;
                }

            }
            FrameShape.empty.copyTo(this.current);
            return false;
        }

        // With 2 entries, position goes from 19 to 18 and yields items[1], then from 18 to 17 and
        // yields items[0].
        this.position--;
        this.items[this.position - 17].copyTo(this.current);
        return true;
    }

    @Override
    public final void reset() {
        this.position = 17 + (this.items == null ? 0 : this.items.length);
        FrameShape.empty.copyTo(this.current);
    }

    @Override
    public final void dispose() {
        // A reset after this sets position to 17, so only the flags are enumerated again.
        this.items = null;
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
