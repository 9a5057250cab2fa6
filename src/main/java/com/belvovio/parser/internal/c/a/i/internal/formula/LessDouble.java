/*
 * Tests whether the left Double is strictly less than the right after unboxing; 2.0 and 3.0 give
 * true, and NaN on either side gives false.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class LessDouble extends Projection.BiProjector<Double, Double, Boolean> {

    final Runnable owner;

    LessDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(Double left, Double right) {
        return left < right;
    }
}
