/*
 * Describes page-break-inside as a non-inherited keyword property that starts at
 * StandardValues.AUTO. Its static keyword map holds only avoid and auto, fewer entries than the
 * before and after break properties. getKeywords returns the shared map.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;

public class PageBreakInsideProperty extends KeywordProperty {
    /**
     * Filled once by the static block below, which has to stay after this declaration so the map
     * exists when entries are added.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "page-break-inside";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PAGE_BREAK_INSIDE;
    }

    @Override
    public boolean isInherited() {
        return false;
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
        // Only these two keywords are registered, so always, left and right are not in this
        // property's table.
        keywords.add("avoid", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.AVOID);
        keywords.add("auto", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.AUTO);
    }
}
