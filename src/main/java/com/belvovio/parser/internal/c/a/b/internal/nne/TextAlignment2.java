/*
 * Declares text-alignment flag values as long constants and registers them, under TA_-prefixed
 * names, in a DecodeStrategy enum table when the class initializes. The names NOUPDATECP, LEFT and
 * TOP all share the value 0, so the table holds three names for that one default value.
 */
package com.belvovio.parser.internal.c.a.b.internal.nne;

import com.belvovio.parser.internal.barcode.core.DecodeStrategy;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

/**
 * Text alignment flag constants.
 */
@TypeMarker
public final class TextAlignment2 extends DecodeStrategy {
    public static final long NOUPDATECP = 0L;
    public static final long LEFT = 0L;
    public static final long TOP = 0L;
    public static final long UPDATECP = 1L;
    public static final long RIGHT = 2L;
    /**
     * CENTER (6) contains RIGHT's bit 2 and BASELINE (24) contains BOTTOM's bit 8, so alignment
     * must be compared as a whole field; for example 6 & RIGHT is nonzero.
     */
    public static final long CENTER = 6L;
    public static final long BOTTOM = 8L;
    public static final long BASELINE = 24L;
    public static final long RTLREADING = 256L;

    private TextAlignment2() {
    }

    static {
        DecodeStrategy.register(new DecodeStrategy.EnumTable(TextAlignment2.class, Long.class) {
            {
                // Entries use literals rather than the fields above, so a change to a constant
                // must be repeated here.
                addValue("TA_NOUPDATECP", 0L);
                addValue("TA_LEFT", 0L);
                addValue("TA_TOP", 0L);
                addValue("TA_UPDATECP", 1L);
                addValue("TA_RIGHT", 2L);
                addValue("TA_CENTER", 6L);
                addValue("TA_BOTTOM", 8L);
                addValue("TA_BASELINE", 24L);
                addValue("TA_RTLREADING", 256L);
            }
        });
    }
}
