/*
 * Describes page as an inherited keyword property that starts at StandardValues.AUTO. Its static
 * map holds the single keyword auto and is returned by getKeywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;

public class PageProperty extends KeywordProperty {
    /**
     * Assigned before the static block below runs, because it appears earlier in the class. That
     * order keeps the add call from seeing null.
     */
    static private KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "page";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PAGE;
    }

    @Override
    public boolean isInherited() {
        // Unlike the break properties in this package, this one reports itself as inherited.
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.add("auto", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.AUTO);
    }
}
