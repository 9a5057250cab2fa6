/*
 * Describes font-size as an inherited keyword property. Its table maps the absolute size keywords
 * to fixed numbers and keeps larger and smaller as keywords. Parsing defers to the keyword parent,
 * turns initial into the medium entry and rejects negative plain numbers and percentages.
 * Computing also defers to the parent. When the computation state marks this property's entry as
 * inherited and the result has one of three primitive types, it reports inherit instead.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.PropertyEntry;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.impl.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumericValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssPercentValue;

/**
 * Represents font-size property.
 */
public class FontSizeProperty extends AbstractKeywordProperty {

    /**
     * Not final, but filled only in the static block; getInitialValue and getValues both read this
     * one map.
     */
    private static KeywordMap<CSSValue> fontSizeValues = new KeywordMap<>(CSSValue.class);

    static {
        // Each absolute keyword maps to a number value built with the same second argument 5. The
        // sizes rise from 9 for xx-small to 48 for xxx-large, with medium at 16.
        fontSizeValues.put("xx-small", CssNumberValue.create(9.0F, 5));
        fontSizeValues.put("x-small", CssNumberValue.create(10.0F, 5));
        fontSizeValues.put("small", CssNumberValue.create(13.0F, 5));
        fontSizeValues.put("medium", CssNumberValue.create(16.0F, 5));
        fontSizeValues.put("large", CssNumberValue.create(18.0F, 5));
        fontSizeValues.put("x-large", CssNumberValue.create(24.0F, 5));
        fontSizeValues.put("xx-large", CssNumberValue.create(32.0F, 5));
        fontSizeValues.put("xxx-large", CssNumberValue.create(48.0F, 5));
        // Relative keywords are stored as keywords rather than numbers, so the table gives no size
        // for them.
        fontSizeValues.put("larger", CssKeywords.LARGER);
        fontSizeValues.put("smaller", CssKeywords.SMALLER);
    }

    @Override
    public String getName() {
        return "font-size";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_SIZE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // Looks up the medium entry, the value 16, on each call instead of keeping a separate
        // constant.
        return fontSizeValues.get("medium");
    }

    @Override
    public KeywordMap<CSSValue> getValues() {
        return fontSizeValues;
    }

    @Override
    public CSSValue computeValue(
            Element element, StyleResolver resolver, String elementStyle, ComputationState state, CSSValue value, int propertyId) {

        // The parent computes first; the steps below only decide whether to replace its result.
        CSSValue computedValue = super.computeValue(element, resolver, elementStyle, state, value, propertyId);

        if (state != null) {
            // The entry is fetched by the propertyId argument, not a fixed id, so the check
            // follows whichever property this call is computing.
            PropertyEntry fontSizeEntry = state.getEntry(propertyId);
            if (fontSizeEntry != null && fontSizeEntry.isInherited()) {
                // The cast requires every computed value reaching this point to be primitive.
                // Types 2, 3 and 4 then return inherit, and all other types keep the computed
                // value.
                CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue) computedValue;
                if (primitiveValue.getPrimitiveType() == 2
                        || primitiveValue.getPrimitiveType() == 3
                        || primitiveValue.getPrimitiveType() == 4) {
                    return CssKeywords.INHERIT;
                }
            }
        }

        return computedValue;
    }

    @Override
    public CSSValue parseValue(CssToken token, StyleResolver resolver) {
        CSSValue result = super.parseValue(token, resolver);

        // Initial is resolved here to the medium value, so callers never get the initial keyword
        // back from this parser.
        if (CSSValue.op_Equality(result, CssKeywords.INITIAL)) {
            return getInitialValue();
        }

        /* обеспечим неотрицательность значения числовых токенов, процентов, растянутых на font-size, за исключением ключевых слов */
        CssNumericValue numericValue = TypeHelper.cast(result, CssNumericValue.class);
        // Only percentages and plain numbers are checked; other numeric values pass whatever their
        // sign.
        if (numericValue != null && (TypeHelper.isInstance(numericValue, CssPercentValue.class) || TypeHelper.isInstance(numericValue, CssNumberValue.class))) {
            // The comparison uses the value's own primitive type. So -1 of either kind throws an
            // invalid-value error carrying its text, while 0 is allowed.
            if (numericValue.getFloatValue(numericValue.getPrimitiveType()) < 0f) {
                throw CssErrors.invalidValue(numericValue.getCSSText());
            }
        }

        return result;
    }
}
