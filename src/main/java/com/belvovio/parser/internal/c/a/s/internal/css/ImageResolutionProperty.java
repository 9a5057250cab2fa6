/*
 * Parses image-resolution as a list: each component of the declaration goes through
 * StrictValueParser's parse in order, and the results are collected into one ValueList. The
 * keyword table holds from-image and snap. The property is inherited, has id 146, and its initial
 * value is a new one-item list holding DEFAULT_RESOLUTION.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.StrictValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class ImageResolutionProperty extends StrictValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("from-image", CssKeywordConstants.FROM_IMAGE);
        keywords.put("snap", CssKeywordConstants.SNAP);
    }

    public ImageResolutionProperty() {
    }

    @Override
    public java.lang.String getName() {
        return "image-resolution";
    }

    @Override
    public int getId() {
        return 146;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getInitialValue() {
        // Built fresh on each call, so no two callers share a list.
        return new ValueList(CssKeywordConstants.DEFAULT_RESOLUTION);
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parse(ComponentValue current, CssStyleSheet styleSheet) {
        ValueList resolutionList = new ValueList();

        // The do-while parses before checking, so current must be non-null on entry. If
        // super.parse throws for any component, no list is returned. No count or order is checked
        // here, so "snap from-image" and a repeated keyword are both kept as given.
        do {
            resolutionList.addItem(super.parse(current, styleSheet));
            current = current.getNext();
        } while (current != null);

        return resolutionList;
    }
}
