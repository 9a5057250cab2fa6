/*
 * Declares text style flags as powers of two so they combine bitwise, for example BOLD | ITALIC is
 * 3, and registers the same names and values with EnumBase when the class is initialized.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

/**
 *  <summary>
 *      Specifies style information applied to text.
 *  </summary>
 */
@TypeMarker
public final class FontStyle2 extends EnumBase {
    public static final int REGULAR = 0;
    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int UNDERLINE = 4;
    public static final int STRIKEOUT = 8;

    static {
        EnumBase.register(new EnumBase.Registration(FontStyle2.class, Integer.class) {
            {
                add("Bold", 1L);
                add("Italic", 2L);
                add("Regular", 0L);
                add("Strikeout", 8L);
                add("Underline", 4L);
            }
        });
    }
}
