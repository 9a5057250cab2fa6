/*
 * Defines the align-self property, a non-inherited keyword property whose initial value is auto
 * and whose six accepted keyword strings are looked up in a shared static map. Parsing and
 * ordinary computation are left to KeywordProperty. Only auto is handled specially: it is replaced
 * by the computed align-items of another element, so align-self depends on align-items having a
 * descriptor and an index in the resolver.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.CssKeywords;

public class AlignSelfProperty extends KeywordProperty {

    /**
     * Built once in the static block and shared by every instance; the keyword text is the key and
     * the CssKeywords constant is what a match yields.
     */
    private static final KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.put("auto", CssKeywords.AUTO);//$NON-NLS-1$
        keywordValues.put("flex-start", CssKeywords.FLEX_START);//$NON-NLS-1$
        keywordValues.put("flex-end", CssKeywords.FLEX_END);//$NON-NLS-1$
        keywordValues.put("center", CssKeywords.CENTER);//$NON-NLS-1$
        keywordValues.put("baseline", CssKeywords.BASELINE);//$NON-NLS-1$
        keywordValues.put("stretch", CssKeywords.STRETCH);//$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "align-self";//$NON-NLS-1$
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.ALIGN_SELF;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getKeywordValues() {
        return keywordValues;
    }

    @Override
    public CSSValue computeValue(Element element, StyleResolver resolver, String pseudo, ComputationState state, CSSValue value, int index) {
        // Only the auto keyword is resolved here; every other keyword reaches the base class
        // unchanged.
        if (CSSValue.op_Equality(value, CssKeywords.AUTO)) {
            // "auto" takes the value of the parent, or of the element itself for a pseudo-element
            Element source = pseudo == null ? element.getParentElement() : element;
            // A source is null only when a top-level element without a parent is computed, so auto
            // falls back to align-items' initial value.
            if (source == null) {
                return resolver.getPropertyDescriptorOf(PropertyId.ALIGN_ITEMS).getInitialValue();
            } else {
                // A null pseudo makes the resolver compute align-items for the source element
                // itself, not for one of its pseudo-elements.
                return resolver.computeValueByProperty(source, null, resolver.getPropertyIndex(PropertyId.ALIGN_ITEMS));
            }
        } else {
            return super.computeValue(element, resolver, pseudo, state, value, index);
        }
    }
    
}
