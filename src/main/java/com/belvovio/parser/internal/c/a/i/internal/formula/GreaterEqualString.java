package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.StringUtils;

/**
 * Accepts any non-negative compare result; GreaterString accepts only positive ones for strict
 * greater.
 */
class GreaterEqualString extends Projection.BiProjector<String, String, Boolean> {

    final Runnable owner;

    GreaterEqualString(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(String left, String right) {
        return StringUtils.compare(left, right) >= 0;
    }
}
