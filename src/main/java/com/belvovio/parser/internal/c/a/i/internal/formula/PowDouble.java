/*
 * Passes the left operand first and the right operand second to MathHelper.pow; through
 * Calculator's powTask, pushing 2 then 3 makes the call MathHelper.pow(2.0, 3.0).
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.MathHelper;

class PowDouble extends Projection.BiProjector<Double, Double, Double> {

    final Runnable owner;

    PowDouble(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Double project(Double left, Double right) {
        return MathHelper.pow(left, right);
    }
}
