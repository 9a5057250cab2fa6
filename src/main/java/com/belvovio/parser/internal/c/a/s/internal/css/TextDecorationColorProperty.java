/*
 * Parses text-decoration-color as a non-inherited color whose default is DEFAULT_COLOR.
 * computeValue makes that default resolve through another property: when parent is null or is the
 * DEFAULT_COLOR instance, the keyword value of property 72 is resolved in the context. Any other
 * color is computed by the base color parser.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.cssom.StyleFlags;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class TextDecorationColorProperty extends CssColorParser {
    @Override
    public String getName() {
        return "text-decoration-color";
    }

    @Override
    public int getId() {
        return 245;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.DEFAULT_COLOR;
    }

    @Override
    public Value computeValue(AttachedValue style, CssStyleSheet context, String name, StyleFlags block, Value parent, int state) {
        // Without an explicit color, fall back to the value of property 72
        if (parent == null || CssKeywordConstants.DEFAULT_COLOR == parent) {
            return context.resolve(style, name, context.getKeywordValue(72));
        }

        // DEFAULT_COLOR is compared by identity above, so only that shared instance takes the
        // fallback; an equal but distinct value reaches the base class here.
        return super.computeValue(style, context, name, block, parent, state);
    }
}
