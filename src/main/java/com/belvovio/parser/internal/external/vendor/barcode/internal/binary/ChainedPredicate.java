/*
 * Combines the predicates held by a PredicateChain into one Predicate2 that runs them in the
 * chain's order over the same context and int buffer.
 */
package com.belvovio.parser.internal.external.vendor.barcode.internal.binary;

import com.belvovio.parser.internal.external.vendor.barcode.internal.context.Context;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class ChainedPredicate extends Predicate2 {

    final PredicateChain owner;

    ChainedPredicate(PredicateChain owner) {
        this.owner = owner;
    }

    @Override
    public boolean test(Context arg, int[] buffer) {
        // Starts at the default boolean, false, so a chain with no predicates tests false.
        boolean result = TypeUtils.cast(TypeUtils.defaultValue(boolean.class), boolean.class);

        // Every predicate is run, the last one decides the result
        for (Predicate2 p : owner.predicates) {
            result = p.test(arg, buffer);
        }

        return result;
    }
}
