/*
 * Negates a Boolean operand after unboxing it, so true becomes false and a null operand throws a
 * NullPointerException.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;

class NotBoolean extends Projection.Projector<Boolean, Boolean> {

    final Runnable owner;

    NotBoolean(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(Boolean value) {
        return !value;
    }
}
