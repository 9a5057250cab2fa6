/*
 * Names the four text-compaction sub-modes as int constants and registers a display name for each
 * value with EnumBase. The values 0 to 3 double as row indexes into Pdf417Decoder.CHAR_TABLES, so
 * changing one changes which table that sub-mode selects.
 */
package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class CharSetKind extends EnumBase {
    public static final int LOWER_ALPHA = 0;
    public static final int MIXED = 1;
    public static final int PUNCTUATION = 2;
    public static final int UPPER_ALPHA = 3;

    static {
        EnumBase.register(new EnumBase.EnumEntry(CharSetKind.class, Integer.class) {
            {
                add("LowerAlpha_CharSet", 0L);
                add("Mixed_CharSet", 1L);
                add("Punctuation_CharSet", 2L);
                add("UpperAlpha_CharSet", 3L);
            }
        });
    }

    private CharSetKind() {
        super();
    }
}
