package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.c.a.s.internal.rendering.ListItem;

/**
 * Basic class used to represent nodes suitable for display.
 */
public abstract class LayoutNode implements ListItem {
    /**
     * Construct a new layout node with given parent.
     */
    public LayoutNode(Position2 parent) {
        this.parent = parent;
    }

    /**
     * Parent position of our virtual node.
     */
    private Position2 parent;

    /**
     * Gets parent position of our virtual node.
     */
    public final Position2 getParent() {
        return parent;
    }

    /**
     * Sets parent position of our virtual node.
     */
    public final void setParent(Position2 value) {
        parent = value;
    }


    /**
     * Gets referenced layout element.
     */
    public final Element2 getContent() {
        // Null when no parent position is set; otherwise the node stored at the parent position.
        return parent != null ? parent.getNode() : null;
    }


    /**
     * Returns {@code true} if node holds basic layout information.
     */
    public boolean isLeaf() {
        return false;
    }

    /**
     * Returns {@code true} if node is a box.
     */
    public boolean isBox() {
        return false;
    }

    /**
     * Returns {@code true} if node is a glue.
     */
    public boolean isGlue() {
        return false;
    }

    /**
     * Returns {@code true} if node is a penalty.
     */
    public boolean isPenalty() {
        return false;
    }

    /**
     * Returns {@code true} if node is visible.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * A layout node is its own list item, never split and always complete, so callers that unwrap
     * list items get the node back unchanged.
     */
    @Override
    public final LayoutNode getSelf() {
        return this;
    }

    @Override
    public final LayoutGroup getSplitInfo() {
        // Always null because a plain layout node carries no split information.
        return null;
    }

    @Override
    public final boolean isComplete() {
        return true;
    }

    @Override
    public final boolean isFinal() {
        // Always false, so a layout node is never treated as the final item of a list.
        return false;
    }
}
