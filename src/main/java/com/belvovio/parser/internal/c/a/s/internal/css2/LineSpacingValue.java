/*
 * Stores a line-spacing value either as a CssRelativeLength index, for keywords, or as a length,
 * for numbers. The private setters keep isLength in step with whichever field was set.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CssRelativeLength;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.CssNumeric;

public class LineSpacingValue extends CssValue {
    private int number;
    private LengthValue3 length;
    private boolean isLength;

    public LineSpacingValue(Value value) {
        super(value);
        if (isKeyword()) {
            // The keyword text is looked up in the registry within the CssRelativeLength type.
            setNumber(TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(CssRelativeLength.class), getText()));
        } else {
            // Any non-keyword value must be a CssNumeric.
            setLength(LengthValue3.ofNumber((CssNumeric) value));
        }
    }

    private void setLength(LengthValue3 length) {
        this.isLength = true;
        this.length = length;
    }

    private void setNumber(int number) {
        this.isLength = false;
        this.number = number;
    }
}
