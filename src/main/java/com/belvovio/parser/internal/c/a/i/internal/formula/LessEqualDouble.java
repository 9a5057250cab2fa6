/*
 * Tests left <= right on unboxed doubles; equal values pass, so 3.0 and 3.0 give true, but a NaN
 * operand makes the result false.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class LessEqualDouble extends Projection.BiProjector<Double, Double, Boolean> {

    final Runnable owner;

    LessEqualDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(Double left, Double right) {
        return left <= right;
    }
}
