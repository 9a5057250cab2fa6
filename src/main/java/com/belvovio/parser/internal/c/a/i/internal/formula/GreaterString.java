package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.StringUtils;

/**
 * True when compare returns any positive result, that is when the left string sorts after the
 * right.
 */
class GreaterString extends Projection.BiProjector<String, String, Boolean> {

    final Runnable owner;

    GreaterString(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(String left, String right) {
        return StringUtils.compare(left, right) > 0;
    }
}
