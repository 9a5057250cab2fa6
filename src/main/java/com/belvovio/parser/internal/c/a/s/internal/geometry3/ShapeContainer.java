/*
 * Keeps an ordered list of child shapes that subclasses fill through addChild, and exposes them as
 * an array and a count.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

abstract class ShapeContainer extends ShapeBase2 {
    private final List<ShapeBase2> children = new List<ShapeBase2>();

    public ShapeBase2[] getChildren() {
        return this.children.toArray(new ShapeBase2[0]);
    }

    protected int getChildCount() {
        return this.children.size();
    }

    protected void addChild(ShapeBase2 item)
    {
        // The item is stored as given, with no null check or copy.
        this.children.addItem(item);
    }

    protected ShapeContainer()
    {
    }
}
