/*
 * Tests left >= right on unboxed doubles, so 3.0 and 3.0 give true while any NaN operand makes the
 * result false.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class GreaterEqualDouble extends Projection.BiProjector<Double, Double, Boolean> {

    final Runnable owner;

    GreaterEqualDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(Double left, Double right) {
        return left >= right;
    }
}
