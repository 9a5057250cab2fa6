/*
 * Reads a value list by position into up to three lengths and an optional color, unless a NONE
 * item appears. Items 0 and 1 become lengths. Item 2 becomes a third length when it is a function
 * or unit value, and a color otherwise. Item 3 becomes the color. For example, "1px 2px 3px blue"
 * fills all three lengths and takes blue from item 3.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.UnitValue;

public class ShorthandValue extends CssValue {
    private Dimension2 first;
    private Dimension2 second;
    private Dimension2 third;
    /**
     * Starts empty, so it stays empty when no list item gives a color.
     */
    private Nullable2<Color2> items = new Nullable2<>();
    private boolean isNone;

    public ShorthandValue(Value value) {
        super(value);
        int j = 0;
        // The value must be a ValueList, or the cast throws.
        IGenericEnumerator<Value> enumerator = ((ValueList) value).iterator();
        while (enumerator.hasNext()) {
            // Each pass reads one list item, used by this check and by the switch below.
            Value item = enumerator.next();
            // NONE sets isNone and returns at once. Fields read from earlier items keep their
            // values, and later items are never read.
            if (item == CssKeywords.CssKeywordConstants.NONE) {
                isNone = true;
                return;
            }

            // j counts items read; any pass with j above 3 only compares its item against NONE.
            switch (j) {
                case 0:
                    first = LengthValue3.ofValue(item);
                    break;

                case 1:
                    second = LengthValue3.ofValue(item);
                    break;

                case 2:
                    // Functions and unit values count as a length. Any other item is read through
                    // its metrics as a color.
                    if (ObjectCasts.isInstanceOf(item, CssFunction.class)
                            || ObjectCasts.isInstanceOf(item, UnitValue.class)) {
                        third = LengthValue3.ofValue(item);
                    } else {
                        // If there is an item 3, its color replaces the one set here.
                        this.items = new Nullable2<>(
                                ((TypedValue) item).getMetrics().toRectangle().toColor());
                    }
                    break;

                case 3:
                    // Item 3 is always read as a color and must be a TypedValue.
                    this.items = new Nullable2<>(((TypedValue) item).getMetrics().toRectangle().toColor());
                    break;
            }
            j++;
        }
    }
}
