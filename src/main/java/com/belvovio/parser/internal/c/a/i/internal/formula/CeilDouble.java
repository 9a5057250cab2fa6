/*
 * Passes a Double operand to MathHelper.ceiling and returns its result; Calculator's ceilTask
 * applies it to the value popped from the top of the operand stack.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.MathHelper;

class CeilDouble extends Projection.Projector<Double, Double> {

    final Runnable owner;

    CeilDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Double project(Double value) {
        return MathHelper.ceiling(value);
    }
}
