/*
 * Iterator that walks a single chain of elements from a root, forward through getLast links and
 * backward through getFirst links. It stops at the first element that passes both
 * NodeTypeMatcher's mask and the optional filter. Both directions share the position in current,
 * so each move starts from the neighbour of the last element returned. After invalidate or
 * dispose, any further move throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.traversalimpl;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

public class SiblingCursor implements com.belvovio.parser.internal.c.a.s.internal.traversal.NodeIterator, IDisposable {

    private Element2 root;
    private int filterFlags;
    private com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter filter;
    private boolean includeRoot;
    private Element2 current;

    public SiblingCursor(Element2 root, int filterFlags, com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter filter, boolean attrib) {
        if (root == null) {
            throw new ArgumentNullException("root");
        }

        this.root = root;
        this.filterFlags = filterFlags;
        this.filter = filter;
        this.includeRoot = attrib;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.NodeIterator#moveNext()
     */
    @Override
    public final Element2 moveNext() {
        this.checkNotDisposed();

        // With no position yet, the root itself is the first candidate, so a matching root is
        // returned first.
        Element2 curr = this.current != null ? this.current.getLast() : this.root;
        Element2 next = null;
        while (curr != null) {
            if (NodeTypeMatcher.matchesType(curr, filterFlags)) {
                if (this.filter == null) {
                    this.current = curr;
                    next = curr;
                    break;
                } else if (filter.select(curr) == 1) {
                    this.current = curr;
                    next = curr;
                    break;
                }
            }

            curr = curr.getLast();
        }

        // null means the chain ran out. current keeps the last match, so a repeat call retries
        // from the same place.
        return next;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.NodeIterator#movePrevious()
     */
    @Override
    public final Element2 movePrevious() {
        this.checkNotDisposed();
        // Mirrors moveNext through getFirst links; a fresh cursor also tries the root first.
        Element2 curr = this.current != null ? this.current.getFirst() : this.root;
        Element2 prev = null;
        while (curr != null) {
            if (NodeTypeMatcher.matchesType(curr, filterFlags)) {
                if (this.filter == null) {
                    this.current = curr;
                    prev = curr;
                    break;
                } else if (filter.select(curr) == 1) {
                    this.current = curr;
                    prev = curr;
                    break;
                }
            }

            curr = curr.getFirst();
        }

        return prev;
    }

    public final void invalidate() {
        this.disposed = true;
        this.current = null;
    }

    private void checkNotDisposed() {
        if (disposed) {
            // Error code 11 is raised for any move after invalidate or dispose.
            throw new ConfigurationException((byte) 11);
        }
    }

    private boolean disposed;

    /**
     * @see com.belvovio.parser.internal.c.a.s.ms.System.IDisposable#dispose()
     */
    @Override
    public final void dispose() {
        this.invalidate();
    }
}
