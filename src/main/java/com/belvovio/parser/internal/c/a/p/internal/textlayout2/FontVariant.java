/*
 * Registers the two font variants that FontMetrics2 distinguishes: NORMAL measures text directly,
 * and SMALL_CAPS measures lower-case text as scaled capitals. Values start at 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class FontVariant extends EnumBase {
    public static final int NORMAL = 1;
    public static final int SMALL_CAPS = 2;

    static {
        EnumBase.register(new EnumBase.EnumRegistration(FontVariant.class, java.lang.Integer.class) {{
                        		add("Normal", 1L);
                        		add("SmallCaps", 2L);
                            }});
    }

    private FontVariant() {
    }
}
