/*
 * Defines four bit-flag constants as the distinct powers of two 1, 2, 4 and 8, so they can be
 * OR-combined in one long (Matte with MediaNegative gives 6), and registers each with
 * DecodeStrategy under a display name; the private constructor allows no instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.engine.imaging.core.internal.runtime.DecodeStrategy;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
final class ProfileFlags extends DecodeStrategy {
    public static final long TRANSPARENCY = 1;
    public static final long MATTE = 2;
    public static final long MEDIA_NEGATIVE = 4;
    public static final long MEDIA_BLACK_AND_WHITE = 8;

    private ProfileFlags() {
    }

    static {
        register(new EnumDefinition(ProfileFlags.class, Long.class) {
            {
                addValue("Transparency", TRANSPARENCY);
                addValue("Matte", MATTE);
                addValue("MediaNegative", MEDIA_NEGATIVE);
                addValue("MediaBlackAndWhite", MEDIA_BLACK_AND_WHITE);
            }
        });
    }
}
