/*
 * Defines three integer visibility constants and registers the same names and values with
 * EnumBase, so the constants and the registered entries must stay equal.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.fonts;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class Visibility extends EnumBase
{
    public static final int None = 0;
    public static final int Show = 1;
    public static final int Hide = 2;

    static {
        EnumBase.register(new EnumBase.EnumEntry(Visibility.class, Integer.class) {{
            addValue("None", 0L);
            addValue("Show", 1L);
            addValue("Hide", 2L);
        }});
    };
}
