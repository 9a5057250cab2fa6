/*
 * Takes the square root with Math.sqrt, so 9.0 gives 3.0; negative operands and NaN give NaN, and
 * -0.0 stays -0.0.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class SqrtDouble extends Projection.Projector<Double, Double> {

    final Runnable owner;

    SqrtDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Double project(Double value) {
        return Math.sqrt(value);
    }
}
