/*
 * Combines two Boolean operands with logical AND; a null right operand throws only when left is
 * true, since && stops before unboxing it.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class AndBoolean extends Projection.BiProjector<Boolean, Boolean, Boolean> {

    final Runnable owner;

    AndBoolean(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(Boolean left, Boolean right) {
        return left && right;
    }
}
