/*
 * Describes padding-inline-start as a non-inherited keyword property whose initial value is
 * StandardValues.ZERO and whose only keyword is auto. The static map is filled once when the class
 * is initialized and is handed out by getKeywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;

public class PaddingInlineStartProperty extends AbstractKeywordProperty {
    private static final KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

    @Override
    public String getName() {
        return "padding-inline-start";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PADDING_INLINE_START;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.ZERO;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // Runs at class initialization, after the field initializer above, so the map exists when
        // auto is added; moving this block above the field declaration would leave keywords null
        // here.
        keywords.add("auto", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.AUTO);
    }
}
