/*
 * Gives a tree node a position, and brackets the inherited child traversal with visitor enter and
 * leave calls. The no-argument constructor leaves location null, and getX and getY dereference it.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.shape.geometry.model.SizeF2;

public class LocatedNode extends Node2 {
    private boolean marked = false;
    private SizeF2 location;
    private boolean selected = false;

    public LocatedNode(SizeF2 location) {
        this.location = location;
    }

    public LocatedNode() {
    }

    public LocatedNode(float x, float y) {
        this(new SizeF2(x, y));
    }

    public SizeF2 getLocation() {
        return this.location;
    }

    /**
     * The x coordinate is kept in the size's width and y in its height.
     */
    public float getX() {
        return this.location.getWidth();
    }

    public float getY() {
        return this.location.getHeight();
    }

    public int getRoundedX() {
        return Rounding.round(this.getX());
    }

    public int getRoundedY() {
        return Rounding.round(this.getY());
    }

    @Override
    public void accept(ContentVisitor visitor) throws Exception {
        // enter runs before super.accept visits the inherited content, and leave runs after it, so
        // a visitor sees this node wrap its children.
        visitor.enter(this);
        super.accept(visitor);
        visitor.leave(this);
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
