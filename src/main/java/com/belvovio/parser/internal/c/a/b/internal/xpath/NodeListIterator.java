/*
 * Iterates over a list of navigators by a 1-based position. moveNext advances until position
 * equals the list size, and getCurrent returns the item at position - 1. The list can be supplied
 * directly, shared with another iterator, or filled by draining a NodeIterator. getEnumerator and
 * iterator walk the list itself, independent of position.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.engine.runtime.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.engine.runtime.core.internal.xml.MessageFormatter;
import java.util.Iterator;

public class NodeListIterator extends DataBarLimitedSettings {
    protected ObjectList items;
    protected int position;

    public NodeListIterator(ObjectList items) {
        this.items = items;
    }

    public NodeListIterator(NodeListIterator other) {
        // The item list is shared, not copied; only the position is independent.
        this.items = other.items;
        this.position = other.position;
    }

    public NodeListIterator(NodeIterator source) {
        this.items = new ObjectList();

        while(source.moveNext()) {
            // Each current navigator is cloned, so later moves of the source do not change the
            // stored items.
            this.items.add(source.getCurrent().clone());
        }

    }

    public final ObjectList getItems() {
        return this.items;
    }

    @Override
    public NodeIterator clone() {
        return new NodeListIterator(this);
    }

    @Override
    public NodeNavigator getCurrent() {
        if (this.position < 1) {
            // Before the first moveNext, or after reset, position is 0 and access fails.
            throw new InvalidOperationException2(MessageFormatter.format("Enumeration has not started. Call MoveNext.", StringUtils.EMPTY));
        } else {
            return (NodeNavigator)this.items.get(this.position - 1);
        }
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public int getLast() {
        return this.items.size();
    }

    @Override
    public boolean moveNext() {
        // Position stays within 0 to size; on an empty list the first call returns false.
        if (this.position == this.items.size()) {
            return false;
        } else {
            ++this.position;
            return true;
        }
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

    @Override
    public void reset() {
        this.position = 0;
    }

    @Override
    public Enumerator getEnumerator() {
        return this.items.getEnumerator();
    }
}
