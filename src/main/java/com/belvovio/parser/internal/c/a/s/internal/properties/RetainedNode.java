/*
 * Resolves as the base rule does, then, when the result is a StyleContext, sets the key with id
 * 118 named "RETAIN" to false on that same object before returning it.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;

public class RetainedNode extends RuleBase {
    public RetainedNode(Property owner) {
        super(owner);
    }

    @Override
    public PropertyValue resolve(ElementNode node) {
        PropertyValue style = super.resolve(node);
        // Null results and results of other types are returned unchanged.
        if (style != null && ObjectCasts.isInstanceOf(style, StyleContext.class))
            ((StyleContext) (style instanceof StyleContext ? style : null))
                    .setValue(PropertyKey.create(118, "RETAIN"), false);
        return style;
    }
}
