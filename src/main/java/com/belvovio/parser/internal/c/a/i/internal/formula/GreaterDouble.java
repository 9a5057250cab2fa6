/*
 * Tests whether the left Double is strictly greater than the right; equal values such as 3.0 and
 * 3.0 give false, and any NaN operand gives false.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class GreaterDouble extends Projection.BiProjector<Double, Double, Boolean> {

    final Runnable owner;

    GreaterDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(Double left, Double right) {
        return left > right;
    }
}
