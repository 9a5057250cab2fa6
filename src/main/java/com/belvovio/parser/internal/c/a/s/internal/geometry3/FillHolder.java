/*
 * Wraps a fill format as a shape formula and stores the result of value.copy() rather than the
 * argument itself. copy() and cloneT() produce a new holder built from the stored format.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public final class FillHolder extends ShapeFormula {
    private FillFormat format;

    public final FillFormat getFormat() {
        return this.format;
    }

    public final void setFormat(FillFormat value) {
        // The identity check runs before the null check, so new FillHolder(null) returns here
        // without throwing and leaves the format null. A null argument against a non-null format
        // throws ArgumentNullException.
        if (value == this.format) {
            return;
        }

        if (null == value) {
            throw new ArgumentNullException("value");
        }

        this.format = value.copy();
    }

    public FillHolder(FillFormat format) {
        this.setFormat(format);
    }

    @Override
    public ShapeFormula copy() {
        return new FillHolder(this.format);
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
