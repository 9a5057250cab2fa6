/*
 * Combines the resolvers of a ResolverChain into one Resolver that passes each of them the same
 * context and string, in the chain's order.
 */
package com.belvovio.parser.internal.external.vendor.barcode.internal.binary;

import com.belvovio.parser.internal.external.vendor.barcode.internal.context.Context;
import com.belvovio.parser.internal.crypto.internal.algorithms.Result;

class ChainedResolver extends Resolver {

    final ResolverChain owner;

    ChainedResolver(ResolverChain owner) {
        this.owner = owner;
    }

    @Override
    public Result resolve(Context arg, String buffer) {
        // Stays null when the chain holds no resolvers, so callers then get null back.
        Result result = null;

        // Every resolver is run, the last one decides the result
        for (Resolver r : owner.resolvers) {
            result = r.resolve(arg, buffer);
        }

        return result;
    }
}
