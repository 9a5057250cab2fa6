package com.belvovio.parser.internal.c.a.i.internal.formula;

import com.belvovio.parser.internal.shaded.vendor.core.internal.functional.Projection;
import com.belvovio.parser.internal.shaded.vendor.core.internal.util.StringUtils;

/**
 * True only when compare returns exactly 1, so a compare result of 2 or higher counts as not
 * greater.
 */
class GreaterString extends Projection.BiProjector<String, String, Boolean> {

    final Runnable owner;

    GreaterString(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public Boolean project(String left, String right) {
        return StringUtils.compare(left, right) == 1;
    }
}
