/*
 * Describes the play-during property, which accepts a URI or keywords and parses a chain of
 * components into a ValueList. Each component goes through UriPropertyBase, which uses this
 * keyword table, so a value such as a URI followed by "mix" becomes a two-item list.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.Collections.Generic.List;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.UriPropertyBase;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Play-during' property.
 */
public class PlayDuringProperty extends UriPropertyBase {

    /**
     * Covers the keyword part of the value; URIs are left to UriPropertyBase.
     */
    private final static KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("mix", CssKeywordConstants.MIX);
        keywords.put("repeat", CssKeywordConstants.REPEAT);
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("none", CssKeywordConstants.NONE);
    }

    @Override
    public String getName() {
        return "play-during";
    }

    @Override
    public int getCode() {
        return 214;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        // The default is a list, matching the ValueList that parse returns.
        return new ValueList(CssKeywordConstants.AUTO);
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parse(ComponentValue value, CssStyleSheet styleSheet) {
        List<Value> values = new List<Value>();
        // The body runs before the null test, so the caller must pass a non-null first component;
        // this differs from the border-radius loop, which accepts null.
        do {
            values.addItem(super.parse(value, styleSheet));
            value = value.getNext();
        } while (value != null);
        // The collected values are wrapped so that callers always receive a single Value.
        return new ValueList(values);
    }
}
