/*
 * Passes a Double operand to MathHelper.log and returns its result; Calculator's logTask applies
 * it to the value popped from the top of the operand stack.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.MathHelper;

class LogDouble extends Projection.Projector<Double, Double> {

    final Runnable owner;

    LogDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Double project(Double value) {
        return MathHelper.log(value);
    }
}
