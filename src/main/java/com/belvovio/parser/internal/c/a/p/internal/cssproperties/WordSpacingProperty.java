/*
 * Describes the inherited word-spacing property, whose only keyword and initial value is normal.
 * Parsing delegates to the keyword base class and then rejects one primitive kind, and computing
 * turns normal into a zero CssNumberValue before the base compute sees it.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssKeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class WordSpacingProperty extends AbstractKeywordProperty {
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("normal", CssKeywordValues.NORMAL);
    }

    @Override
    public String getName() {
        return "word-spacing";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.WORD_SPACING;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywordValues.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parse(CssToken token, StyleResolver resolver) {
        CSSValue result = super.parse(token, resolver);

        // Percentages are rejected
        if (result.getCSSValueType() == 1) {
            CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue) result;
            if (primitiveValue.getPrimitiveType() == 2) {
                throw createValueError(result.getCSSText());
            }
        }

        return result;
    }

    @Override
    public CSSValue compute(Element element, StyleResolver resolver, String pseudoElement, ComputationState state,
                            CSSValue cssValue, int specificity) {
        // normal is replaced here with a number of 0 and second argument 5, so the base compute
        // never receives the normal keyword; every other value goes to the base class unchanged.
        if (CSSValue.op_Equality(cssValue, CssKeywordValues.NORMAL)) {
            return new CssNumberValue(0.0F, 5);
        }
        return super.compute(element, resolver, pseudoElement, state, cssValue, specificity);
    }
}
