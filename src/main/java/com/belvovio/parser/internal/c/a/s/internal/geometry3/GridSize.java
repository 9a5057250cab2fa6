/*
 * Holds a width and height that cannot be negative. Both the constructor and the setters check the
 * values, so building with a negative value throws ArgumentOutOfRangeException. copy and cloneT
 * return a new instance with the same values.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

/**
 * A non-negative width and height.
 *
 */
public final class GridSize implements IGenericCloneable {
    public GridSize(int modificationWidth, int height) {
        this.setWidth(modificationWidth);
        this.setHeight(height);
    }

    /**
     * Rejects negative values before storing them. Zero is allowed.
     */
    public void setWidth(int value) {
        if (value < 0) throw new ArgumentOutOfRangeException("value");
        this.m_width = value;
    }

    private int m_width;

    public void setHeight(int value) {
        if (value < 0) throw new ArgumentOutOfRangeException("value");
        this.m_height = value;
    }

    private int m_height;

    public GridSize copy() {
        return new GridSize(m_width, m_height);
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
