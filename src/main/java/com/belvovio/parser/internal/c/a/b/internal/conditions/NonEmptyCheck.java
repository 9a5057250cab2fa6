/*
 * Passes when the context holds a BarcodeResult with entries; bind sets the flag first, so a miss
 * in find shows in isBound and returns false before the null result is read.
 */
package com.belvovio.parser.internal.c.a.b.internal.conditions;

import com.belvovio.parser.internal.core.common.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;

public class NonEmptyCheck implements Condition {

    @Override
    public final boolean test(ExecutionContext context) {
        context.bind(this);

        ObjectList results = (ObjectList) context.find(BarcodeResult.class);

        if (!context.isBound()) {
            return false;
        }

        return results.size() > 0;
    }
}
