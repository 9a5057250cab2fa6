/*
 * Parses border-top-right-radius as a list, running the numeric base parser on each component in
 * the chain. The default is a one-item list holding zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class BorderTopRightRadiusProperty extends NumericParser {
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public int getPriority() {
        return 61;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return  new ValueList(CssKeywordConstants.ZERO);
    }

    @Override
    public Value parse(ComponentValue values, CssStyleSheet sheet) {

        ValueList x = new ValueList();
        // The loop follows getNext until it yields null. A null first component therefore returns
        // an empty list instead of failing.
        while (values != null) {
            // Each component is parsed independently, so any invalid one throws from super.parse
            // and the partial list is discarded.
            x.addItem(super.parse(values, sheet));
            values = values.getNext();
        }
        return x;
    }
}
