/*
 * Describes the inherited volume property with six loudness keywords and medium as its initial
 * value. Computing first defers to the keyword base class, then checks a number or percentage
 * result against the range 0 to 100 and replaces any value outside it with medium.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumericValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssPercentValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssKeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class VolumeProperty extends AbstractKeywordProperty {
    /**
     * Shared static map, filled once at class load and handed out by getKeywords.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("silent", CssKeywordValues.SILENT);
        keywords.put("x-soft", CssKeywordValues.X_SOFT);
        keywords.put("soft", CssKeywordValues.SOFT);
        keywords.put("medium", CssKeywordValues.MEDIUM);
        keywords.put("loud", CssKeywordValues.LOUD);
        keywords.put("x-loud", CssKeywordValues.X_LOUD);
    }

    @Override
    public String getName() {
        return "volume";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.VOLUME;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywordValues.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue compute(Element element, StyleResolver resolver, String pseudoElement, ComputationState state,
                            CSSValue value, int specificity) {
        // The range check runs on the base class's computed result rather than on the declared
        // value, so whatever the base compute does happens first.
        CSSValue result = super.compute(element, resolver, pseudoElement, state, value, specificity);

        CssNumericValue number = null;
        // Both type checks run, so number ends up holding the result cast to whichever of the two
        // types it matches; a result of any other type skips the range check.
        if (TypeHelper.isInstance(result, CssPercentValue.class)) {
            number = TypeHelper.cast(result, CssPercentValue.class);
        }

        if (TypeHelper.isInstance(result, CssNumberValue.class)) {
            number = TypeHelper.cast(result, CssNumberValue.class);
        }

        // Values outside 0..100 fall back to medium
        if (number != null) {
            // The bounds are inclusive on the float returned by getFloatValue(1): 0 and 100 are
            // kept, while -1 or 100.5 yields medium.
            float floatValue = number.getFloatValue(1);
            if (floatValue < 0 || floatValue > 100) {
                return CssKeywordValues.MEDIUM;
            }
        }

        return result;
    }
}
