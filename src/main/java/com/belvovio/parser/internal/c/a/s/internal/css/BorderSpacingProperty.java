/*
 * Parses border-spacing into a two-item ValueList. Each component of the declaration goes through
 * the inherited PaddingPropertyDescriptor parse, and negative lengths are rejected. A lone value
 * is doubled, and a third value is an error. The property is inherited, has id 56, and its initial
 * value is a one-item list holding ZERO.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.syntax.ParseErrors;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class BorderSpacingProperty extends PaddingPropertyDescriptor {
    public BorderSpacingProperty() {
    }

    @Override
    public java.lang.String getName() {
        return "border-spacing";
    }

    @Override
    public int getId() {
        return 56;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getInitialValue() {
        // A fresh list is built on every call, so callers never share one instance; unlike parsed
        // values it holds only one item.
        ValueList spacingValue = new ValueList();
        spacingValue.addItem(CssKeywordConstants.ZERO);
        return spacingValue;
    }

    @Override
    public Value parse(ComponentValue current, CssStyleSheet styleSheet) {
        List<Value> spacingValues = (new List());

        Value inner;
        CssNumeric numeric;
        // The do-while parses the first component before testing it, so current must not be null
        // on entry.
        do {
            inner = super.parse(current, styleSheet);
            numeric = ObjectCasts.castTo(inner, CssNumeric.class);
            // Only UnitValue or CssFunction numerics are range-checked, each in its own unit; a
            // negative one such as -1px aborts the whole parse, while other numeric types pass
            // unchecked.
            if (numeric != null && (ObjectCasts.isInstanceOf(numeric, UnitValue.class) || ObjectCasts.isInstanceOf(numeric, CssFunction.class)) && numeric.getFloat(numeric.getUnit()) < 0.0F) {
                throw ParseErrors.invalidValue(numeric.getText());
            }

            spacingValues.addItem(inner);
            current = current.getNext();
        } while (current != null);

        // A single value applies to both directions
        if (spacingValues.size() == 1) {
            // Example: "4px" gives [4px, 4px], while "4px 2px" is kept as [4px, 2px].
            spacingValues.addItem(spacingValues.get_Item(0));
        }

        // Example: "1px 2px 3px" collects three items and fails, with the error built from the
        // third item's text.
        if (spacingValues.size() > 2) {
            throw toNameValue(spacingValues.get_Item(2).toString());
        } else {
            return new ValueList(spacingValues);
        }
    }
}
