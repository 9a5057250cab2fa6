/*
 * For each node produced by the base iterator, visits the nodes below it in document order and
 * yields those that match the axis test. depth counts how many levels the cloned navigator in
 * current sits below the context node. A depth of zero means the next context node must be
 * fetched.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;

public final class DescendantAxis extends XPathAxis {
    private int depth = 0;

    public DescendantAxis(IConvertible source, boolean includeSelf, String prefix, String localName, int nodeType, boolean checked) {
        super(source, prefix, localName, nodeType, includeSelf, checked);
    }

    private DescendantAxis(DescendantAxis other) {
        super(other);
        this.depth = other.depth;
    }

    @Override
    public void reset() {
        // Depth is cleared before the base reset, so the next call starts with a new context node.
        this.depth = 0;
        super.reset();
    }

    @Override
    public NodeNavigator next() {
        while(true) {
            if (this.depth == 0) {
                this.current = this.base.next();
                // Positions restart for every context node.
                this.position = 0;
                if (this.current == null) {
                    return null;
                }

                if (this.includeSelf && this.matchesNode(this.current)) {
                    this.position = 1;
                    return this.current;
                }

                // Cloned so that descending does not move the navigator owned by the base
                // iterator.
                this.current = this.current.clone();
                if (!this.enterChildren()) {
                    continue;
                }
            } else if (!this.exitToSibling()) {
                continue;
            }

            // Pre-order walk: test the current node, otherwise go down to its first child. When
            // there is no child, the outer loop resumes by moving to a sibling.
            do {
                if (this.matchesNode(this.current)) {
                    ++this.position;
                    return this.current;
                }
            } while(this.enterChildren());
        }
    }

    private boolean enterChildren() {
        if (this.current.moveToFirstChild()) {
            ++this.depth;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries the next sibling and climbs one level each time none exists, returning false when
     * climbing would reach the context node's level. For example, at depth 2 with no sibling,
     * depth becomes 1, the navigator moves to its parent and that parent's sibling is tried.
     */
    private boolean exitToSibling() {
        while(!this.current.moveToNextSibling()) {
            --this.depth;
            if (this.depth == 0) {
                return false;
            }

            this.current.moveToParent();
        }

        return true;
    }

    @Override
    public NodeIterator clone() {
        return new DescendantAxis(this);
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }
}
