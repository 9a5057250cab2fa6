/*
 * Memoizes resolveValue per property code, but stores only results computed with both
 * allowFallback and includeUnspecified true. Other flag combinations bypass the cache while the
 * code is absent. Once a code is cached, that stored value is returned for every flag combination.
 */
package com.belvovio.parser.internal.c.a.p.internal.cascade2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.delegating.StyleContext;
import com.belvovio.parser.internal.c.a.p.internal.values.PropertyValue;

public class CachingPropertyResolver extends PropertyResolver {
    private final Dictionary2<Integer, PropertyValue> cache = new Dictionary2<>();

    public CachingPropertyResolver(StyleContext styleContext, PropertyResolver propertyResolver) {
        super(styleContext, propertyResolver);
    }

    @Override // com.belvovio.parser.internal.c.a.p.internal.cascade2.PropertyResolver
    public PropertyValue resolveValue(int i, boolean allowFallback, boolean includeUnspecified) {
        if (!this.cache.containsKey(i)) {
            // Calls with either flag false are not stored, so a narrower lookup never fills the
            // cache that full lookups read.
            if (!allowFallback || !includeUnspecified) {
                return super.resolveValue(i, allowFallback, includeUnspecified);
            }
            this.cache.addItem(Integer.valueOf(i), super.resolveValue(i, allowFallback, includeUnspecified));
        }
        return this.cache.get_Item(i);
    }
}
