/*
 * Describes page-break-after as a non-inherited keyword property that starts at
 * StandardValues.AUTO and accepts auto, always, avoid, left and right. The static map is shared by
 * every instance and filled once when the class is initialized. getKeywords returns that same map,
 * not a new one.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;

public class PageBreakAfterProperty extends KeywordProperty {
    /**
     * The field is not final but is assigned only here. The static block below relies on this
     * initializer having run first, which Java guarantees because it appears earlier in the class.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "page-break-after";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PAGE_BREAK_AFTER;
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
        // Each keyword string maps to its shared StandardValues constant. auto is both a listed
        // keyword and the initial value.
        keywords.add("auto", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.AUTO);
        keywords.add("always", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.ALWAYS);
        keywords.add("avoid", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.AVOID);
        keywords.add("left", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.LEFT);
        keywords.add("right", com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.RIGHT);
    }
}
