/*
 * Adapts a tree walker to the enumerator interface. Only hasNext moves through the tree, by asking
 * the walker for its next node. next does not advance; it returns the walker's current node, so
 * callers call hasNext first. reset puts the walker back at its root, and dispose releases the
 * walker and drops the reference.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker;

/**
 * Enumerates the nodes visited by a tree walker.
 */
public class TreeWalkerEnumerator implements IGenericEnumerator {

    private TreeWalker walker;
    private Element2 current;

    /**
     * Creates a new enumerator for the provided tree walker.
     *
     * @param walker The provided tree walker.
     */
    public TreeWalkerEnumerator(TreeWalker walker) {
        // A null walker is rejected here because every other method calls it without checking.
        if (walker == null)
            throw new ArgumentNullException("treeWalker");

        this.walker = walker;
    }

    @Override
    public final void dispose() {
        walker.dispose();
        // After the reference is cleared, any later call on this enumerator throws
        // NullPointerException.
        walker = null;
    }

    @Override
    public final boolean hasNext() {
        // A null from nextNode is taken as the end of the walk.
        current = walker.nextNode();
        return (current != null);
    }

    @Override
    public final void reset() {
        // Rewinds by setting the walker's current node back to its root; the same walker is kept.
        walker.setCurrentNode(walker.getRoot());
    }

    public final Element2 getCurrentNode() {
        return walker.getCurrent();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrentNode();
    }
}
