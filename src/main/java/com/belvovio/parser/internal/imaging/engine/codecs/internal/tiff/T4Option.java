/*
 * Defines T4 option codes as long constants registered through FlagsEnumEntry, with Long as the
 * value type.
 */
package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class T4Option extends EnumBase {
    /**
     * ENCODING_1D is 0 and so sets no bit, while the others are single bits that combine by OR;
     * for example, ENCODING_2D | FILL_BITS = 1 | 4 = 5.
     */
    public static final long ENCODING_1D = 0;
    public static final long ENCODING_2D = 1;
    public static final long UNCOMPRESSED = 2;
    public static final long FILL_BITS = 4;

    static {
        register(new FlagsEnumEntry(T4Option.class, Long.class) {
            {
                add("Encoding1D", ENCODING_1D);
                add("Encoding2D", ENCODING_2D);
                add("Uncompressed", UNCOMPRESSED);
                add("FillBits", FILL_BITS);
            }
        });
    }

    private T4Option() {
    }
}
