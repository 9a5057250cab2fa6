/*
 * Defines the background-origin property, a non-inherited keyword property that accepts
 * border-box, padding-box and content-box. Its initial value is padding-box. Parsing and
 * computation come from KeywordProperty, which reads the keyword table and initial value through
 * the overridden getters.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.CssKeywords;

public class BackgroundOriginProperty extends KeywordProperty {

    /**
     * Filled once in the static block and returned by getKeywordValues, so every instance shares
     * these three entries.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.put("border-box", CssKeywords.BORDER_BOX);//$NON-NLS-1$
        keywordValues.put("padding-box", CssKeywords.PADDING_BOX);//$NON-NLS-1$
        keywordValues.put("content-box", CssKeywords.CONTENT_BOX);//$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "background-origin";//$NON-NLS-1$
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.BACKGROUND_ORIGIN;
    }

    @Override
    public boolean isInherited() {
        // Not inherited, so a descriptor check on isInherited does not treat this property as
        // flowing from parent to child.
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // background-clip shares the same keywords but starts at border-box, so the two properties
        // differ when neither is set.
        return CssKeywords.PADDING_BOX;
    }

    @Override
    public KeywordMap<CSSValue> getKeywordValues() {
        return keywordValues;
    }

}
