/*
 * Turns a parsed CSS value into an angle. Keyword values either set the reversed or flipped flag
 * or map to a fixed angle. Any other value is converted through LengthValue3.ofNumber. The fields
 * are set only in the constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.CssNumeric;

public class AngleValue extends CssValue {
    private Dimension2 angle;
    private boolean isReversed;
    private boolean isFlipped;

    public AngleValue(Value value) {
        super(value);
        if (isKeyword()) {
            // Keywords are matched by reference against the shared constants. A keyword not listed
            // here leaves angle null and both flags false.
            if (CssKeywords.CssKeywordConstants.REVERSE == value) {
                this.isReversed = true;
            } else if (CssKeywords.CssKeywordConstants.FLIP == value) {
                this.isFlipped = true;
            } else if (CssKeywords.CssKeywordConstants.LEFT == value) {
                // Left, top and right become -90, 0 and 90 with unit code 10, the same unit code
                // that ofNumber gives a numeric of type 11.
                this.angle = new Dimension2(-90.0F, 10);
            } else if (CssKeywords.CssKeywordConstants.TOP == value) {
                this.angle = new Dimension2(0.0F, 10);
            } else if (CssKeywords.CssKeywordConstants.RIGHT == value) {
                this.angle = new Dimension2(90.0F, 10);
            }
        } else {
            this.angle = LengthValue3.ofNumber((CssNumeric) value);
        }
    }
}
