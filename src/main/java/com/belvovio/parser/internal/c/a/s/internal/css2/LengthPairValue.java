/*
 * Reads a pair of lengths, as horizontal and vertical Dimension2 values, from a list of one or two
 * numbers or from a single number. The fields are final and set once here.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.cssvalue.CssNumeric;

public class LengthPairValue extends CssValue {
    private final Dimension2 horizontal;
    private final Dimension2 vertical;

    public LengthPairValue(Value value) {
        super(value);
        if (value.getTypeCode() == 2) {
            ValueList list = (ValueList) value;
            // One list item is shared by both axes. With two or more items, only the first two are
            // used.
            if (list.getCount() == 1) {
                horizontal = vertical = LengthValue3.ofNumber((CssNumeric) list.getItem(0));
            } else {
                horizontal = LengthValue3.ofNumber((CssNumeric) list.getItem(0));
                vertical = LengthValue3.ofNumber((CssNumeric) list.getItem(1));
            }
        } else {
            // A single non-list value serves both axes and must be a CssNumeric.
            horizontal = vertical = LengthValue3.ofNumber((CssNumeric) value);
        }
    }
}
