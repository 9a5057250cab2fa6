package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

// This property rounds the bottom-right corner of an element's border area.
// Each component of the value is parsed as a radius and collected into a list.
public class BorderBottomRightRadiusProperty extends NumericParser {
    @Override
    public String getName() {
        return "border-bottom-right-radius";
    }

    @Override
    public int getPriority() {
        return 36;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // The default is a list holding one zero, which matches the list shape that parse returns.
        return new ValueList(CssKeywordConstants.ZERO);
    }

    @Override
    public Value parse(ComponentValue values, CssStyleSheet sheet) {
        ValueList list = new ValueList();
        // Each token in the chain is parsed on its own, so one token gives one entry and two give
        // two. A token the base parser rejects makes the whole value fail.
        for (ComponentValue item = values; item != null; item = item.getNext()) {
            list.addItem(super.parse(item, sheet));
        }
        return list;
    }
}
