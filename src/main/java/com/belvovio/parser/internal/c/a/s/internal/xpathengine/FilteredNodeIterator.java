/*
 * Iterates over the attributes of the nodes produced by a source iterator, yielding those that
 * pass the inherited matches test. nextNode keeps an independent clone of each source node and
 * steps it through that node's attributes. The onAttribute flag records whether the next call
 * continues along the current node's attributes or pulls the next node from source. reset and the
 * private copy constructor keep that flag in step with the inherited state.
 */
package com.belvovio.parser.internal.c.a.s.internal.xpathengine;

import com.belvovio.parser.internal.c.a.s.internal.xpath.XPathNavigator;
import com.belvovio.parser.internal.c.a.s.internal.xpath.XPathNodeIterator;

public final class FilteredNodeIterator extends NodeTestIterator {
    /**
     * True while current sits on an attribute, so the next call moves to the following attribute
     * instead of fetching a new node.
     */
    private boolean onAttribute = false;

    public FilteredNodeIterator(DocumentRecordStream documentRecordStream, String str, String str2, int i) {
        super(documentRecordStream, str, str2, i);
    }

    private FilteredNodeIterator(FilteredNodeIterator filteredNodeIterator) {
        super(filteredNodeIterator);
        this.onAttribute = filteredNodeIterator.onAttribute;
    }

    @Override
    public void reset() {
        this.onAttribute = false;
        super.reset();
    }

    @Override
    public XPathNavigator nextNode() {
        // Loops until an attribute matches. A node with no attributes, or a run past its last
        // attribute, sets onAttribute to false, so the next pass pulls a new source node. Running
        // out of source nodes returns null.
        do {
            if (!this.onAttribute) {
                this.current = this.source.nextNode();
                if (this.current == null) {
                    return null;
                }
                // Reset for each source node, so position counts matching attributes within one
                // node, starting at 1 for the first.
                this.position = 0;
                // Cloned so that moving onto attributes does not disturb the navigator the source
                // returned.
                this.current = this.current.cloneNavigator();
                this.onAttribute = this.current.moveToFirstAttribute();
            } else {
                this.onAttribute = this.current.moveToNextAttribute();
            }
        } while (!this.onAttribute || !matches(this.current));
        this.position++;
        return this.current;
    }

    @Override
    public XPathNavigator parentOf(XPathNavigator navigator) {
        // Only a matching navigator of node type 2 is accepted. Its parent is then passed to the
        // source's parentOf, so the answer comes from the source chain.
        if (navigator == null || navigator.getNodeType() != 2 || !matches(navigator)) {
            return null;
        }
        XPathNavigator parent = navigator.cloneNavigator();
        if (parent.moveToParent()) {
            return this.source.parentOf(parent);
        }
        return null;
    }

    @Override
    public XPathNodeIterator copy() {
        return new FilteredNodeIterator(this);
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
