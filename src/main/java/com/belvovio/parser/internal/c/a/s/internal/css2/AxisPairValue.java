/*
 * Splits a CSS value into horizontal and vertical AxisValue parts, or records one of two keywords
 * as a flag. A keyword sets a flag and leaves both axes null. A value list gives one axis per
 * item. Any other single value is shared by both axes.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class AxisPairValue extends CssValue {
    private boolean isFirstKeyword;
    private boolean isSecondKeyword;
    private AxisValue horizontal;
    private AxisValue vertical;

    public AxisPairValue(Value value) {
        super(value);
        if (isKeyword()) {
            // A keyword other than these two leaves both flags false and both axes null.
            if (CssKeywords.CssKeywordConstants.FIRST_KEYWORD == value) {
                this.isFirstKeyword = true;
            } else if (CssKeywords.CssKeywordConstants.SECOND_KEYWORD == value) {
                this.isSecondKeyword = true;
            }
        } else if (value.getTypeCode() == 2) {
            ValueList list = (ValueList) value;
            if (list.getCount() == 1) {
                this.horizontal = new AxisValue(list.getItem(0));
                this.vertical = new AxisValue(CssKeywords.CssKeywordConstants.AUTO);
            } else {
                this.horizontal = new AxisValue(list.getItem(0));
                this.vertical = new AxisValue(list.getItem(1));
            }
        } else {
            // Both fields point to the same AxisValue instance.
            this.horizontal = this.vertical = new AxisValue(value);
        }
    }

    /**
     * Returns horizontal axis value.
     */
    public final AxisValue getHorizontal() {
        return horizontal;
    }

    /**
     * Returns vertical axis value.
     */
    public final AxisValue getVertical() {
        return vertical;
    }

}
