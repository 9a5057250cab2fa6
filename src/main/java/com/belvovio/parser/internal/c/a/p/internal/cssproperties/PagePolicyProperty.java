/*
 * Describes page-policy as a non-inherited keyword property whose initial value is
 * StandardValues.START. Its static keyword map, filled once at class initialization and returned
 * by getKeywords, holds start, first and last.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;

public class PagePolicyProperty extends KeywordProperty {
    /**
     * The static block below fills this shared map. It must follow this declaration so the field
     * is assigned before entries are added.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "page-policy";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PAGE_POLICY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.START;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // start is registered here and is also the initial value, so the default value is also one
        // that can be written explicitly.
        keywords.add("start", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.START);
        keywords.add("first", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.FIRST);
        keywords.add("last", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.LAST);
    }
}
