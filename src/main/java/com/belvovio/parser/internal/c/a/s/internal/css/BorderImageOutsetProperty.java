/*
 * Parses the border-image-outset CSS property as a list of numeric values. Each component in the
 * linked component chain is passed to the inherited numeric parser, and the results are collected
 * in input order. When no value is given, the default is a list holding a single zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;

public class BorderImageOutsetProperty extends NumericParser {

    @Override
    public String getName() {
        return "border-image-outset";
    }

    @Override
    public int getPriority() {
        return 0x2a;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return new ValueList(CssKeywords.Values.ZERO);
    }

    @Override
    public Value parse(ComponentValue components, CssStyleSheet sheet) {
        ValueList value = new ValueList();
        while (components != null) {
            value.addItem(super.parse(components, sheet));
            components = components.getNext();
        }
        return value;
    }

}
