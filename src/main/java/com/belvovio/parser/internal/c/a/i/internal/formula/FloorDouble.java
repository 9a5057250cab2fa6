/*
 * Rounds a Double operand down with Math.floor, so 2.7 gives 2.0 and -2.1 gives -3.0; NaN and
 * infinities come back unchanged.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class FloorDouble extends Projection.Projector<Double, Double> {

    final Runnable owner;

    FloorDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Double project(Double value) {
        return Math.floor(value);
    }
}
