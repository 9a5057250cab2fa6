/*
 * Describes object-fit as a plain keyword property: its name, id, non-inherited status, initial
 * value fill, and a fixed set of five accepted keywords that the inherited keyword handling parses
 * against.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.Keywords;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class ObjectFitProperty extends KeywordProperty {

    /**
     * Filled once in the static block and shared by every instance; each CSS keyword maps to its
     * constant in Keywords.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("fill", Keywords.FILL);
        keywords.put("contain", Keywords.CONTAIN);
        keywords.put("cover", Keywords.COVER);
        keywords.put("none", Keywords.NONE);
        keywords.put("scale-down", Keywords.SCALE_DOWN);
    }

    @Override
    public String getName() {
        return "object-fit";
    }

    @Override
    public PropertyId getGroup() {
        return PropertyId.OBJECT_FIT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return Keywords.FILL;
    }

    @Override
    public KeywordMap<CSSValue> getKeywords() {
        return keywords;
    }
}
