package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;

/**
 * An enumerator that iterates over all children of the provided XML node.
 */
public final class SiblingEnumerator implements IGenericEnumerator {

    /**
     * Signals if the enumerator is at the very beginning.
     */
    public boolean atStart;
    /**
     * Current node within the enumeration.
     */
    public Element2 current;
    public Element2 parent;

    /**
     * Creates an enumerator for the provided parent node.
     *
     * @param parent The parent of the siblings.
     */
    public SiblingEnumerator(Element2 parent) {
        this.parent = parent;
        // The constructor needs a non-null parent, because getFirstChild is called on it straight
        // away.
        this.current = this.parent.getFirstChild();
        atStart = true;
    }

    /**
     * Moves to the next node.
     *
     * @return True if it was possible to move to the node, otherwise false.
     */
    @Override
    public final boolean hasNext() {
        // At the start, the first call yields the first child; later calls follow next-sibling
        // links until current becomes null. Once null, it stays null.
        if (atStart) {
            // The first child is read again here rather than taken from the constructor, so
            // children added before the first hasNext are seen.
            current = parent.getFirstChild();
            atStart = false;
        } else if (current != null)
            current = current.getNextSibling();

        return (current != null);
    }

    /**
     * Resets the enumeration sequence to the beginning.
     */
    @Override
    public final void reset() {
        atStart = true;
        current = parent.getFirstChild();
    }

    /**
     * The current XML node within the enumerator.
     */
    public final Element2 getCurrent() {
        // Reading before the first hasNext, or after the end, throws instead of returning null.
        if (atStart || current == null)
            throw new InvalidOperationException();

        return current;
    }

    /**
     * Disposes the enumerator and releases any associated memory. Variables and
     * structures of the enumerator will be released and the source given by its
     * constructor will be disconnected from this enumerator.
     */
    @Override
    public final void dispose() {
        // After dispose, hasNext and reset throw NullPointerException, because parent is gone.
        parent = null;
        current = null;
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
