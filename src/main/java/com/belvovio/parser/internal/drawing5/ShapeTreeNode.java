/*
 * Base node for a tree of positioned shapes. Each node keeps a parent link, a child list, an
 * offset from its parent and a size, and absolute coordinates come from summing offsets up to the
 * root. applyLayout drives subclass hooks in a fixed order and updates the dirty and valid flags.
 * Whole-subtree operations first gather this node and its descendants in preorder and number them.
 * They then sort by inherited priority, using that number as the tie-breaker, so refresh and
 * detach notifications run in that order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

abstract class ShapeTreeNode implements Comparable {
    private final List<ShapeTreeNode> children;
    private ShapeTreeNode parent;
    private boolean layoutValid;
    private boolean dirty;
    private float offsetX;
    private float offsetY;
    private MutableSize size = new MutableSize();
    private boolean visible = true;
    /**
     * Preorder position set by collectTree just before sorting. It serves only as the tie-breaker
     * in compareZOrder and keeps its old value between walks.
     */
    private int orderIndex;

    public final PlotAreaLayout2 getNearestGroupAncestor() {
        return findAncestor(PlotAreaLayout2.class);
    }

    public final ShapeTreeNode getParent() {
        return parent;
    }

    public final ShapeTreeNode[] getChildrenArray() {
        return children.toArray(new ShapeTreeNode[0]);
    }

    public final float getWidth28() {
        return size.width;
    }

    public final void setWidth(float value) {
        size.width = value;
    }

    public final float getHeight20() {
        return size.height;
    }

    public final void setHeight(float value) {
        size.height = value;
    }

    public final void copySizeTo(MutableSize target) {
        target.copyFrom(size);
    }

    /**
     * Recurses up the parent chain. A node at offset 10 inside a parent at offset 5, whose root
     * sits at 2, gives 17. Each call walks the whole chain.
     */
    public final float getAbsoluteX() {
        return (parent != null) ? (parent.getAbsoluteX() + offsetX) : offsetX;
    }

    public final float getAbsoluteY() {
        return (parent != null) ? (parent.getAbsoluteY() + offsetY) : offsetY;
    }

    public final com.belvovio.parser.internal.drawing5.internal.drawing.PointF2 getCenter() {
        return new com.belvovio.parser.internal.drawing5.internal.drawing.PointF2(getAbsoluteX() + (getWidth28() / 2f), getAbsoluteY() + (getHeight20() / 2f));
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 getBounds() {
        return new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth28(), getHeight20());
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float value) {
        offsetY = value;
    }

    public int getPriority() {
        return 0;
    }

    public boolean isVisible2() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    protected ShapeTreeNode() {
        children = new List<ShapeTreeNode>();
    }

    protected void refresh() {
    }

    void onLoaded() {
    }

    public final void refreshVisibleTree() {
        // Refreshes only nodes whose entire ancestor chain is visible. A hidden parent therefore
        // suppresses refresh for all of its descendants, even those marked visible.
        Iterator iterator = collectTree().iterator();
        try {
            while (iterator.hasNext()) {
                ShapeTreeNode node = (ShapeTreeNode) iterator.next();
                if (node.isEffectivelyVisible()) {
                    node.refresh();
                }
            }
        } finally {
            // Enumerators may hold resources that must be released
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final void notifyDetachedAll() {
        // Unlike refreshVisibleTree, this notifies every node in the subtree whatever its
        // visibility, in the same sorted order.
        Iterator iterator = collectTree().iterator();
        try {
            while (iterator.hasNext()) {
                ((ShapeTreeNode) iterator.next()).onDetached();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final void addChild(ShapeTreeNode child) {
        // The back-link set here is what getAbsoluteX, getAbsoluteY, findAncestor and the priority
        // and visibility walks follow.
        child.parent = this;
        children.addItem(child);
    }

    public final void removeChild(ShapeTreeNode child) {
        child.parent = null;
        children.removeItem(child);
    }

    public final void clearChildren() {
        children.clear();
    }

    /**
     * Runs onLayout, then onArrange, then copyLayoutFrom, which by default sets this node's size
     * to the available size. The node is marked valid and clean only after all three return, so an
     * exception from a hook leaves layoutValid false.
     */
    public final void applyLayout(SizeF2 availableSize) {
        beginLayout(availableSize);
        applyArrange(availableSize);
        applyCopyLayout(availableSize);
        markClean();
    }

    protected void onDetached() {
    }

    public final void markDirty() {
        dirty = true;
    }

    private void markClean() {
        layoutValid = true;
        dirty = false;
    }

    protected void onLayout(SizeF2 availableSize) {
    }

    protected void onArrange(SizeF2 availableSize) {
    }

    protected void copyLayoutFrom(SizeF2 availableSize) {
        setWidth(availableSize.getWidth());
        setHeight(availableSize.getHeight());
    }

    /**
     * Starts at the parent rather than this node. It stops at the first ancestor for which
     * safeCast yields non-null, and returns null for a root or when nothing matches.
     */
    protected final <T extends ShapeTreeNode> T findAncestor(Class<T> cls) {
        T result = null;
        ShapeTreeNode current = parent;
        while (current != null && result == null) {
            result = (T) com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.safeCast(current, cls);
            current = current.parent;
        }
        return result;
    }

    private void beginLayout(SizeF2 availableSize) {
        dirty = false;
        layoutValid = false;
        onLayout(availableSize);
    }

    private void applyArrange(SizeF2 availableSize) {
        onArrange(availableSize);
    }

    private void applyCopyLayout(SizeF2 availableSize) {
        copyLayoutFrom(availableSize);
    }

    /**
     * Indices are given in preorder before the sort, so they record tree position. For a root with
     * children A and B, where A has child C, the order is root 0, A 1, C 2, B 3.
     */
    private List<ShapeTreeNode> collectTree() {
        List<ShapeTreeNode> nodes = new List<ShapeTreeNode>();
        nodes.addItem(this);
        collectDescendants(nodes);
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get_Item(i).orderIndex = i;
        }
        nodes.sort();
        return nodes;
    }

    private void collectDescendants(List<ShapeTreeNode> nodes) {
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeTreeNode node = (ShapeTreeNode) iterator.next();
                nodes.addItem(node);
                node.collectDescendants(nodes);
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // Orders by effective priority first, then by position in the tree walk
    public final int compareZOrder(ShapeTreeNode other) {
        // For example, a node at index 5 with priority 0 sorts before a node at index 1 with
        // priority 3.
        int thisPriority = getMaxPriority();
        int otherPriority = other.getMaxPriority();
        if (thisPriority == otherPriority) {
            return (this.orderIndex == other.orderIndex) ? 0 : ((this.orderIndex > other.orderIndex) ? 1 : -1);
        }
        return (thisPriority > otherPriority) ? 1 : -1;
    }

    private boolean isEffectivelyVisible() {
        boolean visible = isVisible2();
        ShapeTreeNode current = getParent();
        // Stops at the first hidden ancestor; any hidden node on the chain makes the result false.
        while (visible && current != null) {
            visible = current.isVisible2();
            current = current.getParent();
        }
        return visible;
    }

    // An ancestor's priority is inherited only while this node's own priority is zero
    private int getMaxPriority() {
        // Own 0 under parent 0 and grandparent 4 yields 4. Own 0 under parent 2 and grandparent 5
        // yields 2, because higher ancestors are ignored once max is nonzero. A nonzero own
        // priority, even a negative one, is returned unchanged.
        int max = getPriority();
        ShapeTreeNode current = getParent();
        while (current != null) {
            if (current.getPriority() > max && max == 0) {
                max = current.getPriority();
            }
            current = current.getParent();
        }
        return max;
    }

    @Override
    public int compareTo(Object obj) {
        // The argument is cast directly, so comparing with anything that is not a ShapeTreeNode
        // throws ClassCastException.
        return compareZOrder((ShapeTreeNode) obj);
    }
}
