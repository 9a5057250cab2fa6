/*
 * Exposes the default ObjectResolver from ResolverFactory through a static accessor, and the
 * private constructor prevents instantiation.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ObjectResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resolvers.ResolverFactory;

public final class ResolverProvider {

    private ResolverProvider() {
    }

    public static ObjectResolver getResolver() {
        return ResolverFactory.getDefault();
    }
}
