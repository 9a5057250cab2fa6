/*
 * Flips every bit of an Integer operand, which in two's complement gives -value - 1, so 5 becomes
 * -6 and 0 becomes -1.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class BitNotInteger extends Projection.Projector<Integer, Integer> {

    final Runnable owner;

    BitNotInteger(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Integer project(Integer value) {
        return ~value;
    }
}
