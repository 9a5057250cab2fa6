/*
 * Describes border-left-width, a non-inherited property that takes thin, medium or thick, or a
 * numeric value. Parsing rejects percentages and negative numbers after the keyword-aware
 * superclass has read the token. Computation first reads the computed border-left-style and forces
 * the width to zero when that style is none or hidden. As a result, the computed width depends on
 * the style as well as on the declared width.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumericValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssPercentValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssValues;
import com.belvovio.parser.internal.c.a.p.internal.maps.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class BorderLeftWidthProperty extends AbstractKeywordProperty {
    /**
     * Class-wide map of the three width keywords, filled by the static block and returned as is by
     * getKeywords.
     */
    private static KeywordMap<CSSValue> keywords;
    
    @Override
    public String getName() {
        return "border-left-width";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_LEFT_WIDTH;
    }    

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssValues.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    @Override
    public CSSValue parseValue(CssToken token, StyleResolver resolver) {
        CSSValue p;
        CssNumericValue n;
        
        // The superclass turns the token into a value, either a keyword from the map or a parsed
        // one. Both checks below run on its result.
        p = super.parseValue(token, resolver);
        
        // value type 1 is a primitive value, primitive type 2 a percentage
        if (p.getCSSValueType() == 1
            && ((CSSPrimitiveValue)p).getPrimitiveType() == 2) {
            throw CssErrors.invalidValue(p.getCSSText());
        }
        
        // tryCast yields null when the result is not a CssNumericValue, and that skips the sign
        // check. Only percent and plain number values are tested, so a bare -1 is rejected.
        n = TypeHelper.<CssNumericValue>tryCast(p, CssNumericValue.class);
        if (n != null
            && (TypeHelper.instanceOf(n, CssPercentValue.class) || TypeHelper.instanceOf(n, CssNumberValue.class))) {
            if (n.getFloatValue(n.getPrimitiveType()) < 0.0f) {
                throw CssErrors.invalidValue(n.getCSSText());
            }
        }
        return p;
    }

    @Override
    public CSSValue computeValue(Element elem, StyleResolver resolver, String pseudo, ComputationState state, CSSValue value, int propIndex) {
        // The zero-width decision is based on the computed style of this side.
        CSSValue style = resolver.computeValueByProperty(elem, pseudo, resolver.getPropertyIndex(PropertyId.BORDER_LEFT_STYLE));
        
        // a border that is none or hidden has zero width
        if (CSSValue.op_Equality(CssValues.NONE, style)
            || CSSValue.op_Equality(CssValues.HIDDEN, style)) {
            // Returning ZERO skips the superclass entirely, so a declared 5px with a style of none
            // computes to zero.
            return CssValues.ZERO;
        } else {
            return super.computeValue(elem, resolver, pseudo, state, value, propIndex);
        }
    }

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("thin", CssValues.THIN);
        keywords.put("medium", CssValues.MEDIUM);
        keywords.put("thick", CssValues.THICK);
    }
}
