package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

/**
 * Base class for all layout elements.
 */
public abstract class LayoutNode {
    private String name = StringHelper.EMPTY;
    private AttributeMap children;
    private LayoutNode parent;
    protected boolean disposed = false;

    protected LayoutNode() {
        // Every node starts with its own empty attribute map owned by this node.
        children = new AttributeMap(this);
    }

    /**
     * Gets the name. Initially the name is empty.
     */
    public String getName() {
        return this.name;
    }
    /**
     * Sets the name.
     */
    public void setName(String value) {
        this.name = value;
    }

    public abstract void accept(ShapeVisitor visitor);

    public LayoutNode getParent() {
        return this.parent;
    }
    public void setParent(LayoutNode value) {
        this.parent = value;
    }

    /**
     * Gets the children stored in key-value map.
     */
    public AttributeMap getChildren() {
        return this.children;
    }

    /**
     * Idempotent: a second call returns at once. Clears and drops the child map, so getChildren
     * returns null afterwards.
     */
    void dispose() {
        if (disposed) {
            return;
        }
        if (children != null)
            children.clear();
        children = null;
        disposed = true;
    }
}
