/*
 * Reads a corner radius as horizontal and vertical lengths, taken from a one- or two-item list or
 * from a single numeric value. Each part is converted through LengthValue3.ofNumber.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.cssvalue.CssNumeric;

public class CornerRadiusValue extends CssValue {
    private Dimension2 horizontal;
    private Dimension2 vertical;

    public CornerRadiusValue(Value value) {
        super(value);
        // For a list, one item gives the same Dimension2 to both axes. With two or more items,
        // only items 0 and 1 are read. Each item must be a CssNumeric, or the cast fails.
        if (value.getTypeCode() == 2) {
            ValueList list = (ValueList) value;
            if (list.getCount() == 1) {
                horizontal = vertical = LengthValue3.ofNumber((CssNumeric) list.getItem(0));
            } else {
                horizontal = LengthValue3.ofNumber((CssNumeric) list.getItem(0));
                vertical = LengthValue3.ofNumber((CssNumeric) list.getItem(1));
            }
        } else {
            // A single non-list value is shared by both axes.
            horizontal = vertical = LengthValue3.ofNumber((CssNumeric) value);
        }
    }

    /**
     * Returns horizontal corner radius value.
     */
    public final Dimension2 getHorizontal() {
        return horizontal;
    }

    /**
     * Returns vertical corner radius value.
     */
    public final Dimension2 getVertical() {
        return vertical;
    }

}
