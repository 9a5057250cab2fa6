/*
 * Passes a Double operand to MathHelper.round and returns the result as a Double; Calculator's
 * roundTask applies it to the top value of the operand stack.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.MathHelper;

class RoundDouble extends Projection.Projector<Double, Double> {

    final Runnable owner;

    RoundDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Double project(Double value) {
        return MathHelper.round(value);
    }
}
