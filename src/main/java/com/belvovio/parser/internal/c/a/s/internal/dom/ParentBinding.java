/*
 * An element list tied to a parent node, whose typed callbacks set or clear a node's parent link
 * when the base list reports a change. The one-argument constructor passes operation 5 to the base
 * list.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementList;

public class ParentBinding<T extends XmlNode> extends ElementList {

    private XmlNode parent;

    public ParentBinding(XmlNode parent) {
        this(parent, (short) 5);
    }

    public ParentBinding(XmlNode parent, short operation) {
        super(operation);
        this.parent = parent;
    }

    /**
     * Assigns this list's parent to the node; the base onInserted callback leads here.
     */
    protected void onRemoved(T node) {
        node.setParent(parent);
    }

    /**
     * Clears the node's parent link; the base onRemoved callback leads here.
     */
    protected void onInserted(T node) {
        node.setParent(null);
    }

    // The list callbacks are cross-wired to the typed handlers.
    @Override
    protected void onRemoved(Element2 element2) {
        // The cast to T erases to XmlNode, so an element of another type fails with
        // ClassCastException.
        onInserted((T) element2);
    }

    @Override
    protected void onInserted(Element2 element2) {
        onRemoved((T) element2);
    }
}
