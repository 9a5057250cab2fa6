/*
 * Walks a bounded slice of a list of layout nodes as arrange targets, giving each node's content
 * as its element and its parent as its position. A countdown of remaining items ends the walk at
 * the end bound.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.rendering.ListCursor;

public class LayoutEnumerator2<TParentElement> extends LayoutTarget {
    private int remaining;

    public LayoutEnumerator2(List<TParentElement> list, int begin, int end) {
        super(new ListCursor<>(list, begin));
        // Slice length; begin 2 and end 5 give 3 positions.
        remaining = end - begin;
    }

    public LayoutEnumerator2(List<TParentElement> list) {
        this(list, 0, list.size());
    }

    @Override
    protected boolean hasMore() {
        // When the countdown reaches zero, finish is called and the walk stops even if the list
        // has more items.
        if (remaining > 0)
            return super.hasMore();

        finish();
        return false;
    }

    @Override
    public Position2 nextPosition() {
        // The count is decremented before the base class advances, and next goes through this same
        // path.
        remaining--;
        return super.nextPosition();
    }

    @Override
    protected Element2 elementOf(Object obox) {
        return ((LayoutNode)obox).getContent();
    }

    @Override
    protected Position2 positionOf(Object obox) {
        return ((LayoutNode)obox).getParent();
    }

    @Override
    public Object next() {
        return nextPosition();
    }
}
