/*
 * Wraps one integer level, 1 by default and set only by the constructors, which throw
 * ArgumentOutOfRangeException for values outside 1 to 32767, so getLevel always returns a value in
 * that range.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

public class ShapeScale {
    private int level;

    public ShapeScale() {
        setLevel(1);
    }

    public ShapeScale(int level) {
        setLevel(level);
    }

    public int getLevel() {
        return this.level;
    }

    private void setLevel(int value) {
        if (value < 1 || value > 32767) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.level = value;
    }
}
