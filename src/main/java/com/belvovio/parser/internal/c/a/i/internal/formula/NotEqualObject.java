/*
 * Returns the negation of ObjectsHelper.areEqual, the opposite of what EqualObject gives for the
 * same operands; project forwards to notEqualValues, and Objects are compared without unboxing.
 */
package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.ObjectsHelper;

class NotEqualObject extends Projection.BiProjector<Object, Object, Boolean> {

    final Runnable owner;

    NotEqualObject(Runnable owner) {
        this.owner = owner;
    }

    public Boolean notEqualValues(Object left, Object right) {
        return !ObjectsHelper.areEqual(left, right);
    }

    @Override
    public Boolean project(Object left, Object right) {
        return notEqualValues(left, right);
    }
}
