/*
 * Declares the page size property as a list of keywords. Parse hands each token in the chain to
 * the inherited keyword parser and collects the results, in order, into a ValueList. The keyword
 * table holds auto, the two orientations and several named paper sizes, and the default is a
 * one-item list holding auto. isEmpty returns true here, unlike the other properties shown.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class PageSizeProperty extends KeywordValueParser {
    private static final KeywordMap<Value> keywords;

    @Override
    public String getName() {
        return "size";
    }

    @Override
    public int getPriority() {
        return 229;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // A new list is created on every call, so callers never share one default instance.
        return new ValueList(CssKeywordConstants.AUTO);
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parse(ComponentValue componentValue, CssStyleSheet ssSet) {
        // If the first token is null, the loop does not run and the result is an empty list.
        ValueList v = new ValueList();
        while (componentValue != null) {
            // Each token is parsed on its own, so a two-token value gives a two-item list in the
            // same order. An error from the inherited parse stops the whole value.
            v.addItem(super.parse(componentValue, ssSet));
            componentValue = componentValue.next();
        }
        return v;
    }

    static {
        // Orientation keywords and paper-size names share one table. Parse therefore accepts them
        // in any order and combination.
        keywords = new KeywordMap();
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("landscape", CssKeywordConstants.LANDSCAPE);
        keywords.put("portrait", CssKeywordConstants.PORTRAIT);
        keywords.put("a5", CssKeywordConstants.A5);
        keywords.put("a4", CssKeywordConstants.A4);
        keywords.put("a3", CssKeywordConstants.A3);
        keywords.put("b5", CssKeywordConstants.B5);
        keywords.put("b4", CssKeywordConstants.B4);
        keywords.put("letter", CssKeywordConstants.LETTER);
        keywords.put("legal", CssKeywordConstants.LEGAL);
        keywords.put("ledger", CssKeywordConstants.LEDGER);
    }
}
