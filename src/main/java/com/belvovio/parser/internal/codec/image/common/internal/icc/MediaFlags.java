/*
 * Registers four media attribute flags with EnumBase under display names, so they can be looked up
 * or shown by name. Each constant is a distinct bit, 1, 2, 4 and 8, so any mix of them fits in one
 * value without overlap.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
final class MediaFlags extends EnumBase
{
    public static final long TRANSPARENCY = 0x00000001;
    public static final long MATTE = 0x00000002;
    public static final long MEDIA_NEGATIVE = 0x00000004;
    public static final long MEDIA_BLACK_AND_WHITE = 0x00000008;

    private MediaFlags()
    {
    }

    static
    {
        EnumBase.register(new FlagEntry(MediaFlags.class, Long.class)
        {{
                add("Transparency", TRANSPARENCY);
                add("Matte", MATTE);
                add("MediaNegative", MEDIA_NEGATIVE);
                add("MediaBlackAndWhite", MEDIA_BLACK_AND_WHITE);
            }});
    }
}
