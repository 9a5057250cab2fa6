/*
 * Iterates upward from the start node through its parents and yields each one that passes the
 * inherited node test. The held navigator itself is moved, so getCurrent returns the latest match.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;

public class ChildAxis extends AxisBase {
    public ChildAxis(NodeNavigator node, int nodeType, boolean startsAtSelf) {
        super(node, nodeType, startsAtSelf);
    }

    public ChildAxis(NodeNavigator node, String name, String namespaceUri, boolean startsAtSelf) {
        super(node, name, namespaceUri, startsAtSelf);
    }

    public ChildAxis(ChildAxis other) {
        super(other);
    }

    @Override
    public boolean moveNext() {
        // Only the first call may yield the start node, at position 1, and only when startsAtSelf
        // is set and the node matches.
        if (this.firstCall) {
            this.firstCall = false;
            if (this.startsAtSelf && this.matchesNode()) {
                this.position = 1;
                return true;
            }
        }

        // Climbs one parent per step and skips non-matching ones. Because position counts hits,
        // the first matching parent gets position 1 if the start node was not yielded. Returns
        // false once moveToParent fails at the top.
        while(this.node.moveToParent()) {
            if (this.matchesNode()) {
                ++this.position;
                return true;
            }
        }

        return false;
    }

    @Override
    public NodeIterator clone() {
        return new ChildAxis(this);
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }
}
