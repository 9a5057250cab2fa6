/*
 * Yields one given node. The first time hasNext runs past the buffer, fillOnce appends that node,
 * and later calls never add it again. From then on, hasNext is true only while the index is within
 * the buffer.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class SingleItemIterator extends BufferedIterator {
    private LayoutNode item;
    private boolean added = false;

    public SingleItemIterator(ContainerBox owner, LayoutNode item) {
        super(owner);
        this.buffer = new GenericList<LayoutNode>(10);
        this.item = item;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.buffer.size() || this.fillOnce(this.index);
    }

    protected boolean fillOnce(int i) {
        if (!this.added) {
            this.buffer.addItem(this.item);
            this.added = true;
        }
        return i < this.buffer.size();
    }
}
