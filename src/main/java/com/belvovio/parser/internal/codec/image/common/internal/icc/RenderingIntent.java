/*
 * Defines the rendering intent codes 0 to 3 and an UNDEFINED marker, and registers them with
 * EnumBase as named values. This lets an intent stored in a header be resolved to a display name.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 Rendering intents of a profile.
 */
public final class RenderingIntent extends EnumBase
{
    public static final int PERCEPTUAL = 0x00000000;
    public static final int RELATIVE_COLORIMETRIC = 0x00000001;
    public static final int SATURATION = 0x00000002;
    public static final int ABSOLUTE_COLORIMETRIC = 0x00000003;
    public static final int UNDEFINED = 0x3f3f3f3f;

    private RenderingIntent()
    {
    }

    static
    {
        EnumBase.register(new EnumEntry(RenderingIntent.class, Integer.class)
        {{
                add("Perceptual", PERCEPTUAL);
                add("RelativeColorimetric", RELATIVE_COLORIMETRIC);
                add("Saturation", SATURATION);
                add("AbsoluteColorimetric", ABSOLUTE_COLORIMETRIC);
                add("Undefined", UNDEFINED);
            }});
    }
}
