/*
 * Base for leaf elements with a fixed width and an auxiliary flag. The penalty and glue accessors
 * throw unless a subclass overrides them, and elements are invisible by default.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.exceptions.Exception;

public abstract class LayoutElement extends LayoutNode {
    private int width;
    private final boolean auxiliary;

    protected LayoutElement(int width2, Position2 source, boolean auxiliary) {
        super(source);
        this.width = width2;
        this.auxiliary = auxiliary;
    }

    public final boolean isAuxiliary() {
        return this.auxiliary;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Calling these on an element of the wrong kind throws, so callers must know the kind first.
     */
    public int getPenaltyValue() {
        throw new Exception("Element is not a penalty");
    }

    public int getStretch() {
        throw new Exception("Element is not a glue");
    }

    public int getShrink() {
        throw new Exception("Element is not a glue");
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
