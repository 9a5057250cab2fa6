/*
 * Immutable holder for a double that rejects out-of-range values when it is built; copy and cloneT
 * make a new instance through the same checked constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

public class EmuValue implements IGenericCloneable {

    private final double value;

    public EmuValue(double value) {
        // Both bounds are inclusive: 0 and 51206400 pass, while -0.5 or 51206401 throw
        // ArgumentOutOfRangeException.
        if (0 > value || 51206400 < value) {
            throw new ArgumentOutOfRangeException("value", "Value should be between 0 and 51206400.");
        }
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public EmuValue copy() {
        return new EmuValue(value);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
