/*
 * Defines the text-transform property on a keyword-driven base handler. It gives a fixed name and
 * category, turns inheritance on, and uses none as the initial value. A static table of five
 * keywords, built when the class loads, is exposed through getKeywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssConstants;

public class TextTransformProperty extends com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty {
    /**
     * Filled once by the static initializer at class load and shared by all instances.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue> keywords;

    @Override
    public String getName() {
        return "text-transform";
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId getCategory() {
        return com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId.TEXT_TRANSFORM;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue getInitialValue() {
        // The initial value is the same constant that the table maps "none" to.
        return CssConstants.NONE;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue> getKeywords() {
        return keywords;
    }

    static {
        keywords = new com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<>(CSSValue.class);
        // Five entries, each from keyword text to its value constant.
        keywords.put("capitalize", CssConstants.CAPITALIZE);
        keywords.put("uppercase", CssConstants.UPPERCASE);
        keywords.put("lowercase", CssConstants.LOWERCASE);
        keywords.put("none", CssConstants.NONE);
        keywords.put("full-width", CssConstants.FULL_WIDTH);
    }
}
