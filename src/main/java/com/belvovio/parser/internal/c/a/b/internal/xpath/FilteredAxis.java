/*
 * Expands each node from the base iterator into the nodes its navigator selects for this axis and
 * yields them one after another. currentIterator holds the selection for the current context node.
 * When it runs out it is dropped and the next base node is fetched, until the base returns null.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;

public class FilteredAxis extends XPathAxis {
    /**
     * Null between context nodes; reset clears it.
     */
    private NodeIterator currentIterator;

    public FilteredAxis(IConvertible source, String prefix, String localName, int nodeType, boolean includeSelf, boolean checked) {
        super(source, prefix, localName, nodeType, includeSelf, checked);
    }

    public FilteredAxis(FilteredAxis other) {
        super(other);
        // The in-progress inner iterator is copied, so the clone continues from the same place.
        this.currentIterator = cloneIterator(other.currentIterator);
    }

    @Override
    public void reset() {
        this.currentIterator = null;
        super.reset();
    }

    @Override
    public NodeNavigator next() {
        while(true) {
            if (this.currentIterator == null) {
                // Positions restart at each new context node, counting that node's selections from
                // 1.
                this.position = 0;
                NodeNavigator node = this.base.next();
                if (node == null) {
                    return null;
                }

                if (this.hasName()) {
                    // For type 7 with a name, nodes are selected by type and then filtered by
                    // local name through ProcessingInstructionIterator. Other named tests select
                    // by local name and namespace, and unnamed tests select by node type alone.
                    if (this.getNodeType() == 7) {
                        this.currentIterator = new ProcessingInstructionIterator(node.select(this.getNodeType(), this.includeSelf), this.getLocalName());
                    } else {
                        this.currentIterator = node.select(this.getLocalName(), this.getNamespaceUri(), this.includeSelf);
                    }
                } else {
                    this.currentIterator = node.select(this.getNodeType(), this.includeSelf);
                }
            }

            if (this.currentIterator.moveNext()) {
                ++this.position;
                this.current = this.currentIterator.getCurrent();
                return this.current;
            }

            this.currentIterator = null;
        }
    }

    @Override
    public NodeIterator clone() {
        return new FilteredAxis(this);
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }
}
