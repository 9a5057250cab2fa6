package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.StringUtils;

/**
 * True when compare returns any negative result, that is when the left string sorts before the
 * right.
 */
class LessString extends Projection.BiProjector<String, String, Boolean> {

    final Runnable owner;

    LessString(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(String left, String right) {
        return StringUtils.compare(left, right) < 0;
    }
}
