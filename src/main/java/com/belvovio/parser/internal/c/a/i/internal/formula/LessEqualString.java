package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.StringUtils;

/**
 * Accepts any non-positive compare result; LessString accepts only negative ones for strict less.
 */
class LessEqualString extends Projection.BiProjector<String, String, Boolean> {

    final Runnable owner;

    LessEqualString(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(String left, String right) {
        return StringUtils.compare(left, right) <= 0;
    }
}
