/*
 * Parser for border-top-left-radius that reads a chain of component values and returns them as one
 * ValueList, with each component parsed by NumericParser; the default is a list holding a single
 * ZERO.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;

public class BorderTopLeftRadius extends NumericParser {
    @Override
    public String getName() {
        return "border-top-left-radius";
    }

    @Override
    public int getPriority() {
        return 60;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return new ValueList(CssKeywordConstants.ZERO);
    }

    @Override
    public Value parse(ComponentValue componentValue, CssStyleSheet cssStyleSheet) {
        ValueList valueList = new ValueList();
        // Each component in the chain is parsed separately into the list
        for (ComponentValue componentValue2 = componentValue; componentValue2 != null; componentValue2 = componentValue2.getNext()) {
            valueList.addItem(super.parse(componentValue2, cssStyleSheet));
        }
        return valueList;
    }
}
