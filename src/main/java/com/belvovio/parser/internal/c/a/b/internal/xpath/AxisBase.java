/*
 * Holds shared state and node matching for iterators that walk from a starting navigator.
 * Subclasses move the navigator held in node, count hits in position and use firstCall to treat
 * the first moveNext specially. matchesNode tests the navigator's current node by node type when
 * no name is set, or by element name and namespace otherwise.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public abstract class AxisBase extends NodeIterator {
    public NodeNavigator node;
    public int nodeType;
    public String name;
    public String namespaceUri;
    public int position;
    public boolean startsAtSelf;
    /**
     * Cleared by a subclass on its first moveNext.
     */
    public boolean firstCall = true;

    public AxisBase(NodeNavigator node, boolean startsAtSelf) {
        this.node = node;
        this.startsAtSelf = startsAtSelf;
    }

    public AxisBase(NodeNavigator node, int nodeType, boolean startsAtSelf) {
        this(node, startsAtSelf);
        this.nodeType = nodeType;
    }

    /**
     * Name-test constructor. Both strings must be non-null, and an empty name later matches any
     * local name.
     */
    public AxisBase(NodeNavigator node, String name, String namespaceUri, boolean startsAtSelf) {
        this(node, startsAtSelf);
        if (name == null) {
            throw new ArgumentNullException2("name");
        }

        if (namespaceUri == null) {
            throw new ArgumentNullException2("namespaceURI");
        }

        this.name = name;
        this.namespaceUri = namespaceUri;
    }

    public AxisBase(AxisBase other) {
        // The navigator is cloned so the copy and the original can move independently. Everything
        // else, including progress, is copied as is.
        this.node = other.node.clone();
        this.nodeType = other.nodeType;
        this.name = other.name;
        this.namespaceUri = other.namespaceUri;
        this.position = other.position;
        this.startsAtSelf = other.startsAtSelf;
        this.firstCall = other.firstCall;
    }

    @Override
    public NodeNavigator getCurrent() {
        return this.node;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    protected boolean matchesNode() {
        if (this.name == null) {
            // Type test: exact type equality passes, type 9 accepts any node, and type 4 also
            // accepts nodes of type 6 or 5.
            return this.nodeType == this.node.getNodeType() || this.nodeType == 9 || this.nodeType == 4 && (this.node.getNodeType() == 6 || this.node.getNodeType() == 5);
        } else {
            // Name test: only nodes of type 1 qualify, the local name must equal name unless name
            // is empty, and the namespace must always equal namespaceUri.
            return this.node.getNodeType() == 1 && (this.name.length() == 0 || StringUtils.equalsString(this.name, this.node.getLocalName())) && StringUtils.equalsString(this.namespaceUri, this.node.getNamespaceUri());
        }
    }
}
