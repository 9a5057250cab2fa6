/*
 * Walker over the elements under a root, holding a current position that starts at the root. The
 * navigation methods move it, or setCurrent sets it directly. A candidate counts only if
 * NodeTypeMatcher accepts its flags and the optional filter returns 1, as checked in matches. Each
 * move returns the element found and updates current, or returns null and leaves current
 * unchanged. After dispose, every method except getRoot and dispose throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.traversalimpl;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

public class TreeCursor implements TreeWalker, IDisposable {

    private Element2 root;
    private int filterFlags;
    private com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter filter;
    private boolean includeRoot;
    private Element2 current;

    public TreeCursor(Element2 root, int filterFlags, com.belvovio.parser.internal.c.a.s.internal.traversal.NodeFilter filter, boolean attrib) {
        if (root == null) {
            throw new ArgumentNullException("root");
        }
        this.root = root;
        this.filterFlags = filterFlags;
        this.filter = filter;
        this.includeRoot = attrib;
        this.current = root;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker#getRoot()
     */
    @Override
    public final Element2 getRoot() {
        return this.root;
    }

    /**
     * With no filter, the type mask alone decides; with a filter, any result other than 1 rejects
     * the node.
     */
    private boolean matches(Element2 node) {
        if (NodeTypeMatcher.matchesType(node, this.filterFlags)) {
            if (this.filter != null) {
                if (this.filter.select(node) == 1) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker#getCurrent()
     */
    @Override
    public final Element2 getCurrent() {
        this.checkNotDisposed();
        return this.current;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker#setCurrent(Element2)
     */
    @Override
    public final void setCurrent(Element2 value) {
        this.checkNotDisposed();
        // Error 9 rejects null and any node that matches would turn down. The starting root is
        // never checked this way.
        if (value == null || !matches(value)) {
            throw new ConfigurationException((byte) 9);
        }

        this.current = value;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker#moveFirstChild()
     */
    @Override
    public final Element2 moveFirstChild() {
        this.checkNotDisposed();
        // The search starts at current.getNext() and continues along getLast links until a match.
        // For example, if getNext gives A, which the filter rejects, and A.getLast() gives B,
        // which it accepts, B becomes current.
        Element2 next = this.current.getNext();
        while (next != null) {
            if (this.matches(next)) {
                break;
            }
            next = next.getLast();
        }

        if (next != null) {
            this.current = next;
        }
        return next;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker#moveLastChild()
     */
    @Override
    public final Element2 moveLastChild() {
        this.checkNotDisposed();
        // Mirror of moveFirstChild: the search starts at getPrevious and continues along getFirst
        // links.
        Element2 prev = this.current.getPrevious();
        while (prev != null) {
            if (matches(prev)) {
                break;
            }
            prev = prev.getFirst();
        }

        if (prev != null) {
            this.current = prev;
        }
        return prev;
    }

    /**
     * @see com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker#moveNext()
     */
    @Override
    public final Element2 moveNext() {
        this.checkNotDisposed();
        Element2 curr = this.current;
        Element2 next = null;
        // Each step prefers getNext, then getLast, and otherwise climbs to the nearest ancestor
        // that has a getLast link. It stops rather than climbing to or past the root, so the walk
        // stays below it.
        while (curr != null) {
            if (curr.getNext() != null) {
                curr = curr.getNext();
            } else if (curr == this.root) {
                curr = null;
            } else if (curr.getLast() == null) {
                while (curr != null) {
                    // Example: root R's getNext is A; A has no getNext and its getLast is B; B has
                    // neither link and its parent is R. If all of them match, successive calls
                    // from R return A, then B, then null.
                    if (curr.getParent() == this.root || curr.getParent() == null) {
                        curr = null;
                        break;
                    } else if (curr.getParent().getLast() != null) {
                        curr = curr.getParent().getLast();
                        break;
                    }

                    curr = curr.getParent();
                }
            } else {
                curr = curr.getLast();
            }

            if (curr != null && matches(curr)) {
                next = curr;
                break;
            }
        }

        if (next != null) {
            this.current = next;
        }
        return next;
    }

    private void checkNotDisposed() {
        if (this.disposed) {
            throw new ConfigurationException((byte) 11);
        }
    }

    private boolean disposed;

    /**
     * @see com.belvovio.parser.internal.c.a.s.ms.System.IDisposable#dispose()
     */
    @Override
    public final void dispose() {
        // Clearing current does not affect getRoot, which skips the disposed check.
        this.disposed = true;
        this.current = null;
    }
}
