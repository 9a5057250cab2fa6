/*
 * Base node of a markup tree. Each node keeps its children in a circular singly linked ring
 * reached through lastChild, so the first child is lastChild.nextSibling. getNextSibling returns
 * null at the last child, which gives the traversal, text and dispose loops their end point. Text
 * is gathered by a depth-first walk over the children. Serialization hands a TextWriter2 to the
 * writeTo and writeContent hooks, which output nothing at this level. Qualified names are split at
 * the first colon into prefix and local name, and the joined form is cached.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.chart.layout.compat.system.Drawable;
import com.belvovio.parser.internal.engine.chart.layout.compat.system.GcHelper;
import com.belvovio.parser.internal.engine.chart.layout.compat.system.StringHelper;

import java.util.Iterator;

abstract class MarkupNode implements Drawable, Iterable {
    // children form a circular list: lastChild.nextSibling is the first child
    MarkupNode lastChild;
    /**
     * For the last child this points back to the first child, so loops must use getNextSibling to
     * stop.
     */
    MarkupNode nextSibling;
    int nodeType;
    MarkupNode parent;
    /**
     * Built lazily by getQualifiedName from prefix and localName.
     */
    String cachedQualifiedName;
    String prefix;
    String localName;
    boolean preserveSpace;
    String value;

    public MarkupNode(MarkupNode parent, int nodeType) {
        this.parent = parent;
        this.nodeType = nodeType;
    }

    /**
     * Appending C to children A,B (lastChild B, B.next A) sets C.next to A and B.next to C, then
     * makes C the lastChild, which keeps the ring closed.
     */
    public MarkupNode appendChild(MarkupNode newChild) {
        newChild.parent = this;
        if (lastChild != null) {
            newChild.nextSibling = lastChild.nextSibling;
            lastChild.nextSibling = newChild;
            lastChild = newChild;
        } else {
            newChild.nextSibling = newChild;
            lastChild = newChild;
        }

        return newChild;
    }

    /**
     * Walks the ring from lastChild looking for the node whose next is refChild, so the first
     * child is found through lastChild. On success it returns refChild and lastChild is unchanged.
     * If refChild is not a child, nothing is inserted unless the list was empty, and newChild is
     * returned.
     */
    public MarkupNode insertBefore(MarkupNode newChild, MarkupNode refChild) {
        if (refChild == null) {
            return appendChild(newChild);
        } else if (newChild == refChild) {
            return newChild;
        }

        if (lastChild == null) {
            appendChild(newChild);
        } else {
            MarkupNode node = lastChild;
            do {
                if (node.nextSibling == refChild) {
                    newChild.parent = this;
                    node.nextSibling = newChild;
                    newChild.nextSibling = refChild;
                    return refChild;
                }
                node = node.nextSibling;
            }
            while (node != lastChild);
        }

        return newChild;
    }

    public DocumentRef getDocument() {
        MarkupNode parent = this;
        // Climbs the parent chain to the nearest ancestor (or itself) of type 5 and returns its
        // DocumentRef, or null if no such ancestor exists.
        while (parent != null && parent.nodeType != 5) {
            parent = parent.parent;
        }

        return (parent != null && parent.nodeType == 5) ? ((DocumentNode)parent).getDocumentRef() : null;
    }

    public String getText() {
        return getPlainText();
    }

    public String getPlainText() {
        MarkupNode childNode = getFirstChild();
        if (childNode == null) {
            return "";
        }

        // Fast path: when the only child is a type 3 node, its value is returned directly without
        // building a string.
        if (childNode.getNextSibling() == null) {
            switch (childNode.nodeType) {
                case 3:
                    return childNode.value;
            }
        }

        StringBuilder sb = new StringBuilder();
        appendText(sb);
        return StringHelper.asString(sb);
    }

    /**
     * The first child's link is cleared on the first pass. When the walk reaches lastChild and
     * follows it back to the first child, it finds null and stops. Children keep their parent
     * field.
     */
    void detachChildren() {
        MarkupNode node = getFirstChild();
        MarkupNode next = null;
        while (node != null) {
            next = node.nextSibling;
            node.nextSibling = null;
            node = next;
        }

        lastChild = null;
    }

    public void reset() {
        detachChildren();
        // A type 1 node is cast to ClearableNode so its attributes can be dropped.
        if (this.nodeType == 1) {
            ((ClearableNode)this).attributes = null;
        }
    }

    @Override
    public void dispose() {
        // Disposing lastChild tears down the whole child ring: that call walks from the first
        // child around to lastChild, disposing each sibling's children and cutting each link.
        if (lastChild != null) {
            lastChild.dispose();
        }

        lastChild = null;

        MarkupNode node = this.nextSibling;
        this.nextSibling = null;
        // Stops on null or on returning to this node, so the ring is walked at most once.
        while (node != null && node != this) {
            if (node.lastChild != null) {
                node.lastChild.dispose();
                node.lastChild = null;
            }

            MarkupNode then = node.nextSibling;
            node.nextSibling = null;
            node = then;
        }

        GcHelper.suppressFinalize(this);
    }

    /**
     * Recurses into children that have children; a childless child adds its getPlainText only when
     * its type is 3.
     */
    private void appendText(StringBuilder sb) {
        MarkupNode childNode = getFirstChild();
        while (childNode != null) {
            if (childNode.getFirstChild() == null) {
                if (childNode.nodeType == 3) {
                    sb.append(childNode.getPlainText());
                }
            } else {
                childNode.appendText(sb);
            }

            childNode = childNode.getNextSibling();
        }
    }

    /**
     * "a:b" gives prefix "a" and local name "b"; a name without a colon gives a null prefix.
     */
    public NodeQuery createQuery(String name) {
        String prefix = null;
        String localName = name;
        int colon = localName.indexOf(':');
        if (colon != -1) {
            prefix = localName.substring(0, colon - 0);
            localName = localName.substring(colon + 1);
        }

        return new ElementQuery(this, prefix, localName);
    }

    public NodeQuery createQueryNs(String ns, String name) {
        return new ElementQuery(this, ns);
    }

    @Override
    public Iterator iterator() {
        return new NodeIterator(this);
    }

    /**
     * Writes through writeContent with indentation 0. The writer is closed in finally even when
     * writing throws.
     */
    public String serialize() throws Exception {
        StringBuilder sb = new StringBuilder();
        TextWriter2 xw = new TextWriter2(sb);
        xw.setPreserveSpace(this.preserveSpace);
        xw.setIndentation(0);

        try {
            writeContent(xw);
        } finally {
            xw.close();
        }

        return StringHelper.asString(sb);
    }

    public void setNamespace(String v) throws Exception {

    }

    /**
     * Hook with no output here; serializeContent calls it.
     */
    public void writeTo(TextWriter2 w) throws Exception {
    }

    /**
     * Hook with no output here; serialize calls it.
     */
    public void writeContent(TextWriter2 w) throws Exception {
    }

    /**
     * Unlike serialize, this calls writeTo and leaves the writer's indentation unset.
     */
    public String serializeContent() throws Exception {
        StringBuilder sb = new StringBuilder();
        TextWriter2 xw = new TextWriter2(sb);
        xw.setPreserveSpace(this.preserveSpace);
        try {
            writeTo(xw);
        } finally {
            xw.close();
        }

        return StringHelper.asString(sb);
    }

    public boolean hasChildren() {
        return lastChild == null ? false : true;
    }

    /**
     * "w" plus "p" gives "w:p", and a null prefix gives the local name alone. The result is cached
     * on first call.
     */
    public String getQualifiedName() {
        if (cachedQualifiedName == null) {
            if (prefix == null) {
                cachedQualifiedName = localName;
            } else {
                cachedQualifiedName = prefix + ":" + localName;
            }
        }

        return cachedQualifiedName;
    }

    /**
     * "w:p" sets prefix "w", local name "p" and the cache. A name without a colon sets only
     * localName and leaves prefix and the cache as they were.
     */
    public void setQualifiedName(String qualifiedName) {
        int colon = qualifiedName.indexOf(':');
        if (colon == -1) {
            localName = qualifiedName;
        } else {
            prefix = qualifiedName.substring(0, colon - 0);
            localName = qualifiedName.substring(colon + 1);
            cachedQualifiedName = qualifiedName;
        }
    }

    public NodeQuery newQuery() {
        return new NodeQuery(this);
    }

    public MarkupNode getFirstChild() {
        return lastChild != null ? lastChild.nextSibling : null;
    }

    public MarkupNode selectOne(String query) {
        return newQuery().selectSingle(query);
    }

    public MarkupNode getNextSibling() {
        // Returns null for the last child and for a parentless node; this is what ends the ring
        // walks.
        return parent != null && parent.lastChild != this ? nextSibling : null;
    }

    public void copyFrom(NodeInfo node) {
        this.localName = node.getLocalName();
        this.prefix = node.getPrefix();
        this.nodeType = node.getNodeType();
        this.value = node.getValue();
    }

    public NodeStyle getNodeStyle() {
        return null;
    }
}
