/*
 * Describes the border-bottom-left-radius longhand: not inherited, with a one-item length list as
 * its initial value. Its parse turns each component in the chain into a length through
 * LengthPropertyBase and collects the results in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.LengthPropertyBase;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements border-bottom-left-radius property.
 * Specifies the bottom left corner radius of an element's border.
 */
public class BorderBottomLeftRadiusProperty extends LengthPropertyBase {

    @Override
    public String getName() {
        return "border-bottom-left-radius";
    }

    @Override
    public int getCode() {
        return 35;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        // The default length is wrapped in a ValueList so that the initial value has the same
        // shape as what parse returns.
        return new ValueList(CssKeywordConstants.DEFAULT_LENGTH);
    }

    @Override
    public Value parse(ComponentValue value, CssStyleSheet styleSheet) {
        ValueList values = new ValueList();
        // Follows the getNext chain until it ends; a null start yields an empty list, and two
        // components such as "4px 8px" yield a two-item list.
        for (; value != null; value = value.getNext()) {
            values.append(super.parse(value, styleSheet));
        }
        return values;
    }
}
