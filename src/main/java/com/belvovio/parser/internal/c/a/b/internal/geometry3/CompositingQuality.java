package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Specifies the quality level to use during compositing.
 */
public final class CompositingQuality extends EnumBase {
    /**
     * An invalid value.
     */
    public static final int invalid = -1;

    /**
     * Default quality.
     */
    public static final int defaultQuality = 0;

    /**
     * High speed, low quality.
     */
    public static final int highSpeed = 1;

    /**
     * High quality, low speed compositing.
     */
    public static final int highQuality = 2;

    /**
     * None and half carry no description in the source; only their values 3 and 4 are defined
     * here.
     */
    public static final int none = 3;

    public static final int half = 4;

    static {
        register(new EnumEntry(CompositingQuality.class, Integer.class) {
            {
                // Invalid (-1) is registered too, so isDefined accepts -1 as a valid
                // CompositingQuality value.
                addValue("Default", 0L);
                addValue("Half", 4L);
                addValue("HighQuality", 2L);
                addValue("HighSpeed", 1L);
                addValue("Invalid", -1L);
                addValue("None", 3L);
            }
        });
    }
}
