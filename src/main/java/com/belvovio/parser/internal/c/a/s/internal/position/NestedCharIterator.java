/*
 * Flattens the characters of a run of tree nodes into one stream. A cursor from the source
 * supplies nodes, and each node supplies a child iterator. The methods next, accept and reset go
 * to the child of the current node, and hasNext moves on when that child is exhausted. The cursor,
 * current node and child together hold the position, so clone rebuilds all three.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;

public class NestedCharIterator extends NodeVisitorFactory {
    private TreeNode.Cursor cursor;
    private TreeNode currentNode;
    private TreeNode source;
    private NodeVisitorFactory childIterator = null;

    public NestedCharIterator(ValueBuffer source, TreeNode currentNode) {
        this.source = source;
        cursor = source.createCursor(currentNode);
        advanceNode();
    }

    public NestedCharIterator(ValueBuffer source) {
        this.source = source;
        cursor = source.createCursor();
        advanceNode();
    }

    public final NodeVisitorFactory copy() {
        return (NodeVisitorFactory) clone();
    }

    @Override
    public final Object clone() {
        NestedCharIterator src = (NestedCharIterator) super.deepClone();
        // position a fresh cursor on the node the copy is currently reading
        src.cursor = source.createCursor(src.currentNode);
        src.cursor.getNode();
        src.childIterator = childIterator != null ? (NodeVisitorFactory) childIterator.deepClone() : null;
        return src;
    }

    @Override
    public void accept(char c) {
        if (childIterator != null) {
            childIterator.accept(c);
        }
    }

    private void advanceNode() {
        // A missing or invalid cursor clears both fields, which is what ends the loop in hasNext.
        if (cursor == null || !cursor.isValid()) {
            currentNode = null;
            childIterator = null;
        } else {
            currentNode = cursor.getNode();
            childIterator = currentNode.getChildIterator();
        }
    }

    @Override
    public boolean hasNext() {
        while (childIterator != null) {
            if (childIterator.hasNext()) {
                return true;
            }
            // When the child is exhausted, take the cursor's node again and retry; the loop ends
            // once advanceNode leaves no child.
            advanceNode();
        }
        return false;
    }

    @Override
    public char next() {
        if (childIterator != null) {
            return childIterator.next();
        }
        // Reached only when no node is left, so callers should check hasNext first.
        throw new NotSupportedException();
    }

    @Override
    public void reset() {
        if (childIterator != null) {
            childIterator.reset();
        }
    }
}
