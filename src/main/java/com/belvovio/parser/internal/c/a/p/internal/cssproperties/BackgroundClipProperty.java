/*
 * Defines the background-clip property, a non-inherited keyword property limited to border-box,
 * padding-box and content-box, with initial value border-box. The class supplies only its metadata
 * and keyword table. Parsing and computing are done by KeywordProperty, which reads both through
 * the getters.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.CssKeywords;

public class BackgroundClipProperty extends KeywordProperty {

    /**
     * Static and filled once, so all instances share these three entries; the same three keywords
     * are used by background-origin.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.put("border-box", CssKeywords.BORDER_BOX);//$NON-NLS-1$
        keywordValues.put("padding-box", CssKeywords.PADDING_BOX);//$NON-NLS-1$
        keywordValues.put("content-box", CssKeywords.CONTENT_BOX);//$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "background-clip";//$NON-NLS-1$
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.BACKGROUND_CLIP;
    }

    /**
     * Not inherited: a child without its own value takes the initial border-box, not the
     * parent's clip box.
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        // background-origin shares the same keywords, but here the initial value is border-box
        // rather than padding-box.
        return CssKeywords.BORDER_BOX;
    }

    @Override
    public KeywordMap<CSSValue> getKeywordValues() {
        return keywordValues;
    }

}
