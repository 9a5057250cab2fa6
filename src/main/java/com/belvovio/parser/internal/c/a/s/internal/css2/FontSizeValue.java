/*
 * Classifies a font-size value as absolute, relative or numeric and stores the matching part.
 * Keywords give an index into CssAbsoluteSize or CssFontSize, and numbers give a Dimension2. The
 * kind field records which case applied: 0 for absolute, 1 for relative and 2 for numeric.
 * isAbsolute reads that field.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CssAbsoluteSize;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.CssFontSize;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;

public class FontSizeValue extends CssValue {
    private int absoluteSize;
    private int relativeSize;
    private Dimension2 fallbackValue;
    private int kind;

    /**
     * Positions in this table drive the switch below: 0 and 1 are relative keywords, and 2 to 9
     * are absolute ones.
     */
    private static final NameTable sizeKeywords = new NameTable(
            "larger", // 0
            "smaller", // 1
            "xx-small", // 2
            "x-small", // 3
            "small", // 4
            "medium", // 5
            "large", // 6
            "x-large", // 7
            "xx-large", // 8
            "xxx-large"); // 9

    public FontSizeValue(Value value) {
        super(value);

        if (isKeyword()) {
            // If the lookup returns a value outside 0 to 9, no case runs. Every field then keeps
            // its default, and kind stays 0, so isAbsolute reports true.
            switch (sizeKeywords.indexOf(((TypedValue) value).getText())) {
                case 0:
                case 1:

                    // The index is looked up in the registry by the keyword text within the
                    // CssFontSize type.
                    relativeSize = TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(CssFontSize.class),
                            getText());
                    kind = 1;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    absoluteSize = TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(CssAbsoluteSize.class),
                            getText());
                    kind = 0;
                    break;
            }
        } else {
            fallbackValue = LengthValue3.ofNumber((CssNumeric) value);
            kind = 2;
        }
    }

    /**
     * This value is set only for absolute keywords. For relative or numeric values it returns the
     * default 0.
     */
    public final int getFontSizeIndex() {
        return absoluteSize;
    }

    public final boolean isAbsolute() {
        return kind == 0;
    }
}
