package com.belvovio.parser.internal.c.a.p.internal.imagesources;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Represents kind of an image source.
 */
public final class ImageKind extends EnumBase {
    /**
     * Aps.
     */
    public static final int APS = 0;
    /**
     * SVG.
     */
    public static final int SVG = 1;

    static {
        register(new EnumBase.EnumRegistration(ImageKind.class, Integer.class) {
            {
                // Registered values must match the APS and SVG constants above, or name lookups
                // through EnumBase will disagree with getKind.
                addConstant("Aps", 0L);
                addConstant("SVG", 1L);
            }
        });
    }

    /**
     * Prevents a default instance of the {@link ImageKind} class from
     * being created.
     */
    private ImageKind() {
    }
}
