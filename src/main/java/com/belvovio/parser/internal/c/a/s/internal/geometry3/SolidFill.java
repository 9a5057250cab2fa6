package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public final class SolidFill extends ShapeSpec {
    /**
     * Creates and returns the copy of the current instance.
     *
     * @return The copy.
     */
    @Override
    public ShapeSpec copy() {
        // SolidFill holds no state, so a fresh instance is a complete copy.
        return new SolidFill();
    }

    /**
     * Create a new object that is a copy of the current instance
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object cloneT() {
        return copy();
    }
}
