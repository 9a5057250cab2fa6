/*
 * Combines two Integer operands with bitwise AND, for example 12 & 10 is 8 (1100 & 1010 = 1000);
 * null operands throw on unboxing.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class AndInteger extends Projection.BiProjector<Integer, Integer, Integer> {

    final Runnable owner;

    AndInteger(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Integer project(Integer left, Integer right) {
        return left & right;
    }
}
