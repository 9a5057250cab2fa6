/*
 * Adds two Double operands with ordinary floating-point addition; both are unboxed first, so a
 * null operand throws a NullPointerException.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class AddDoubles extends Projection.BiProjector<Double, Double, Double> {

    final Runnable owner;

    AddDoubles(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Double project(Double left, Double right) {
        return left + right;
    }
}
