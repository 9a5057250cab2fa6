/*
 * Defines the text-space-collapse property on a keyword-driven base handler. It supplies the
 * property's name and category, marks it inherited, and names collapse as its initial value. It
 * also hands the base class a keyword table, which is built once when the class loads.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssConstants;

public class TextSpaceCollapseProperty extends com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty {
    /**
     * Static and shared by every instance; it is assigned only in the static initializer, so
     * getKeywords returns it already populated.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue> keywords;

    @Override
    public String getName() {
        return "text-space-collapse";
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId getCategory() {
        return com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId.TEXT_SPACE_COLLAPSE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue getInitialValue() {
        return CssConstants.COLLAPSE;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue> getKeywords() {
        return keywords;
    }

    static {
        keywords = new com.belvovio.parser.internal.c.a.p.internal.keywordmaps.KeywordMap<>(CSSValue.class);
        // Three entries, each mapping keyword text to a value constant; the initial value,
        // collapse, is among them.
        keywords.put("collapse", CssConstants.COLLAPSE);
        keywords.put("preserve", CssConstants.PRESERVE);
        keywords.put("preserve-breaks", CssConstants.PRESERVE_BREAKS);
    }
}
