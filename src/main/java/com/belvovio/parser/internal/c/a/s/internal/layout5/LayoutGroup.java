/*
 * Holds an ordered list of records and is itself a record, one that reports being a sequence
 * rather than a node. Subclasses decide how another group is merged or appended, and tryAdd and
 * tryAddWithContext wrap those decisions. The other helpers read or trim the list by index,
 * returning null or -1 instead of failing on an empty list or an out-of-range index.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.records.RecordsElement;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

public abstract class LayoutGroup extends List<RecordsElement> implements RecordsElement {
    public int sequenceIndex = -1;

    public LayoutGroup() {
    }

    public LayoutGroup(List<RecordsElement> elements) {
        super(elements);
    }

    public void onReset() {
    }

    @Override
    public final LayoutGroup asSequence() {
        return this;
    }

    public abstract boolean appendSequence(LayoutGroup group);

    public abstract boolean appendSequence(LayoutGroup group, boolean haveBufferedBreak, Notifier context);

    public abstract boolean mergeSequence(LayoutGroup group);

    /**
     * Returns the subclass's merge verdict; when merging is refused, copy() is invoked and false
     * is returned.
     */
    public final boolean tryAdd(LayoutGroup group) {
        if (!this.mergeSequence(group)) {
            this.copy();
            return false;
        } else {
            return true;
        }
    }

    public final boolean tryAddWithContext(LayoutGroup group, boolean haveBufferedBreak, Notifier context) {
        if (!this.appendSequence(group, haveBufferedBreak, context)) {
            this.copy();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Casts every element to LayoutNode and replaces its parent position with one wrapped through
     * actions around an adapter that holds the old parent.
     */
    public final void wrapPositions(Element2 actions) {
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            LayoutNode elem = (LayoutNode) iterator.next();
            elem.setParent(actions.wrap(new XmlReaderAdapter(actions, elem.getParent())));
        }

    }

    public abstract boolean isLineSequence();

    public final LayoutNode last() {
        return this.size() == 0 ? null : (LayoutNode) super.get_Item(this.size() - 1);
    }

    /**
     * Returns null on an empty group rather than throwing.
     */
    public final RecordsElement removeLast() {
        if (this.size() == 0) {
            return null;
        } else {
            RecordsElement result = super.get_Item(this.size() - 1);
            super.removeAt(this.size() - 1);
            return result;
        }
    }

    public abstract LayoutGroup copy();

    @Override
    public final LayoutNode asNode() {
        return null;
    }

    public final LayoutNode elementAt(int index) {
        return index < this.size() && index >= 0 ? (LayoutNode) super.get_Item(index) : null;
    }

    // index just before the first leaf after pos, otherwise pos itself
    public final int nextBreakIndex(int pos) {
        if (this.size() == 0 || pos < 0 || pos >= this.size()) {
            return -1;
        }
        
        int i = pos;
        int x = size();
        LayoutNode node = null;
        for(; i < x; i++) {
            node = this.elementAt(i);
            if(node.isLeaf()) {
                break;
            }
        }

        // Example: for [non-leaf, non-leaf, leaf] and pos 0, the leaf is found at 2 and 1 is
        // returned. A leaf at pos returns pos, and no leaf after pos also returns pos.
        return i == pos ? pos : node != null && node.isLeaf() ? i - 1 : pos;
    }

    @Override
    public final boolean isNode() {
        return false;
    }

    @Override
    public final boolean isSequence() {
        return true;
    }

    @Override
    public String toString() {
        TextBuilder2 result = new TextBuilder2();
        result.append("<KnuthSequence [");

        for (int i = 0; i < this.size(); ++i) {
            result.append(this.get_Item(i));
            if (i != this.size() - 1) {
                result.append(", ");
            }
        }

        result.append("]>");
        return result.toString();
    }
}
