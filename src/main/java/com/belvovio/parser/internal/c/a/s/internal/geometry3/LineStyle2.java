package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public final class LineStyle2 extends ShapeFormula {
    /**
     * Creates and returns the copy of the current instance.
     *
     * @return The copy.
     */
    @Override
    public ShapeFormula copy() {
        // LineStyle2 holds no state, so a fresh instance is a complete copy.
        return new LineStyle2();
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
