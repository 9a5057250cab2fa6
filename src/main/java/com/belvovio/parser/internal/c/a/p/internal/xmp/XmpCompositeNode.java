package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Child list is created on first use, so a node with no children allocates nothing.
 */
abstract class XmpCompositeNode extends XmpNodeBase implements XmpNodeCollection {
    private ArrayList<XmpNode> children;

    private List<XmpNode> getChildList() {
        if (children == null) {
            children = new ArrayList<XmpNode>();
        }
        return children;
    }

    protected XmpCompositeNode(XmpProperty property, XmpNamespaceRegistry provider, XmpDocument2 document, boolean isQualifier) {
        super(property, provider, document, isQualifier);
    }

    protected XmpCompositeNode(XmpProperty property, XmpNamespaceRegistry provider, XmpDocument2 document) {
        this(property, provider, document, false);
    }

    protected XmpCompositeNode(XmpNamespaceRegistry provider, XmpDocument2 document, boolean isQualifier) {
        super(provider, document, isQualifier);
    }

    protected XmpCompositeNode(XmpNamespaceRegistry provider, XmpDocument2 document) {
        this(provider, document, false);
    }

    protected XmpCompositeNode(XmlNode node, XmpNamespaceRegistry provider, XmpDocument2 document, boolean isQualifier) {
        super(node, provider, document, isQualifier);
    }

    protected XmpCompositeNode(XmlNode node, XmpNamespaceRegistry provider, XmpDocument2 document) {
        this(node, provider, document, false);
    }

    /**
     * Gets the number of child nodes of current node.
     */
    @Override
    public int getChildCount() {
        return getChildList().size();
    }

    /**
     * Get current node's child by index.
     * @param index index of field.
     */
    @Override
    public XmpNode getChild(int index) {
        return (XmpNode) getChildList().get(index);
    }

    /**
     * Gets index of field by qualified name
     * @param key qualified name of field.
     * @return index of element
     */
    public int indexOfName(String key) {
        if (key == null) {
            return -1;
        }

        int i = 0;
        // Goes through getChildList, so a node with no children yields an empty list.
        for (XmpNode node : getChildList()) {
            XmpProperty prop = node.getProperty();
            if (prop.getQualifiedName().equals(key)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Gets array of <see cref="XMPNodeBase"/>.
     * @return array of <see cref="XMPNodeBase"/>.
     */
    @Override
    public XmpNode[] toChildArray() {
        return getChildList().toArray(new XmpNode[0]);
    }

    /**
     * Add node to collection if there is no existing node, or replace existing node
     * @param node new node
     */
    @Override
    public void addOrReplace(XmpNode node) {
        // Every non-null node is appended, so the replace branch only runs for null, which then
        // fails on getProperty. Duplicate names therefore accumulate.
        synchronized (super.getLock()) {
            if (isAllowed(node)) {
                getChildList().add(node);
            } else {
                int index = indexOfName(node.getProperty().getQualifiedName());
                if (index > -1) {
                    getChildList().set(index, node);
                }
            }
        }
    }

    /**
     * Removes node from collection
     * @param node node for removing.
     */
    @Override
    public void removeChild(XmpNode node) {
        synchronized (super.getLock()) {
            getChildList().remove(node);
        }
    }

    @Override
    public void removeAt(int index) {
        synchronized (super.getLock()) {
            getChildList().remove(index);
        }
    }

    /**
     * Subclasses narrow this to decide which nodes are appended instead of replaced.
     */
    protected boolean isAllowed(XmpNode node) {
        return node != null;
    }

    @Override
    public Iterator<XmpNode> iterator() {
        // The iterator is not locked; changing children during iteration fails.
        return getChildList().iterator();
    }
}
