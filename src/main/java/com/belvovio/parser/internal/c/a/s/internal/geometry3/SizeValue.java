/*
 * Holds a mutable width (int) and height (double) and can produce an independent copy of itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

public final class SizeValue implements IGenericCloneable {
    public SizeValue(int width, double height) {
        this.setWidth(width);
        this.setHeight(height);
    }

    private int width;

    public void setWidth(int value) {
        this.width = value;
    }

    private double height;

    public void setHeight(double value) {
        this.height = value;
    }

    /**
     * Builds a new instance from the current primitive fields, so later setter calls on either
     * object leave the other unchanged.
     */
    public SizeValue copy() {
        return new SizeValue(width, height);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
