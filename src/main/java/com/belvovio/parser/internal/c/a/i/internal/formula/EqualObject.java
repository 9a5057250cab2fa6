/*
 * Tests two arbitrary operands for equality through ObjectsHelper.areEqual; project only forwards
 * to equalValues, so both entry points give the same Boolean, and Objects are compared without
 * unboxing.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.ObjectsHelper;

class EqualObject extends Projection.BiProjector<Object, Object, Boolean> {

    final Runnable owner;

    EqualObject(Runnable owner) {
        this.owner = owner;
    }

    public Boolean equalValues(Object left, Object right) {
        return ObjectsHelper.areEqual(left, right);
    }

    @Override
    public Boolean project(Object left, Object right) {
        return equalValues(left, right);
    }
}
