/*
 * Builds four LengthValue3 sides from either the AUTO keyword or a rectangle value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssFourSides;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.RectValue;

public class BoxSidesValue extends CssValue {
    private LengthValue3 top;
    private LengthValue3 right;
    private LengthValue3 bottom;
    private LengthValue3 left;

    public BoxSidesValue(Value value) {
        super(value);
        // AUTO is compared by reference. Each side gets its own auto instance rather than a shared
        // one.
        if (value == CssKeywords.CssKeywordConstants.AUTO) {
            this.top = LengthValue3.ofAuto();
            this.right = LengthValue3.ofAuto();
            this.bottom = LengthValue3.ofAuto();
            this.left = LengthValue3.ofAuto();
        } else {
            // Any value other than AUTO must be a RectValue, or the cast throws. Each side then
            // goes through ofValue, so keyword sides such as auto, none or infinite are kept
            // rather than read as numbers.
            CssFourSides sides = ((RectValue) value).toRect();
            this.top = LengthValue3.ofValue(sides.getTop());
            this.right = LengthValue3.ofValue(sides.getRight());
            this.bottom = LengthValue3.ofValue(sides.getBottom());
            this.left = LengthValue3.ofValue(sides.getLeft());
        }

    }
}
