/*
 * Keeps a node's children in a SortedDictionary keyed by position and makes the owning node the
 * parent of each child it adds. add appends under key size(), while insert stores under the given
 * key without moving any other child. insertShifting and removeAt copy the map, clear it and
 * re-add the children through add, so afterwards the keys run from 0 to count-1 again.
 */
package com.belvovio.parser.internal.svg.dom;

import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.core.porting.runtime.exceptions.IndexOutOfRangeException;

public class ChildNodeList implements IGenericEnumerable<KeyValuePair<Integer, SvgNode>> {
    /**
     * Owning node; add and insert assign it as the parent of the child they store.
     */
    private final SvgNode parent;
    // children keyed by their position
    private SortedDictionary<Integer, SvgNode> children = new SortedDictionary<Integer, SvgNode>(new IntegerKeyComparer());

    public ChildNodeList(SvgNode parent) {
        this.parent = parent;
    }

    public final int getCount() {
        return children.size();
    }

    public final void add(SvgNode child) {
        child.parent = parent;
        children.addItem(children.size(), child);
    }

    public final void insert(int index, SvgNode child) {
        child.parent = parent;
        children.addItem(index, child);
    }

    /**
     * Valid indexes are 0 to size-1, and anything else throws IndexOutOfRangeException. The
     * rebuild reads keys 0 to size-1 from the copy, so it expects contiguous keys. Example: A,B,C
     * at 0,1,2 and removeAt(1) re-adds A at 0 and C at 1.
     */
    public final void removeAt(int index) {
        if (index >= 0 && index <= children.size() - 1) {
            SortedDictionary<Integer, SvgNode> bupChildren = new SortedDictionary<Integer, SvgNode>(children);
            children.clear();
            for (int i = 0; i < bupChildren.size(); i++) {
                if (i != index) {
                    add(bupChildren.get_Item(i));
                }
            }
            return;
        }
        throw new IndexOutOfRangeException();
    }

    /**
     * index may equal size, which appends. Example: A,B,C at 0,1,2 and insertShifting(1, X) gives
     * A at 0, X at 1, B at 2, C at 3.
     */
    public final void insertShifting(int index, SvgNode child) {
        if (index >= 0 && index <= children.size()) {
            SortedDictionary<Integer, SvgNode> bupChildren = new SortedDictionary<Integer, SvgNode>(children);
            children.clear();
            for (int i = 0; i < index; i++) {
                add(bupChildren.get_Item(i));
            }
            add(child);
            for (int i = index; i < bupChildren.size(); i++) {
                add(bupChildren.get_Item(i));
            }
            return;
        }
        throw new IndexOutOfRangeException();
    }

    public final SvgNode get(int index) {
        return children.get_Item(index);
    }

    /**
     * Replaces the node under the key without touching its parent field, unlike add and insert.
     */
    public final void set(int index, SvgNode value) {
        children.set_Item(index, value);
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<Integer, SvgNode>> iterator() {
        return children.iterator();
    }
}
