package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * How the components of each pixel are stored.
 */
public final class PlanarConfiguration extends EnumBase {
    /**
     * Components are stored in the chunky format.
     */
    public static final int CONTIGUOUS = 1;

    /**
     * Components are stored in the planar format.
     */
    public static final int SEPARATE = 2;

    static {
        // Only 1 and 2 are registered, so any other value has no name.
        register(new EnumEntry(PlanarConfiguration.class, Integer.class) {
            {
                add("Contiguous", CONTIGUOUS);
                add("Separate", SEPARATE);
            }
        });
    }

    private PlanarConfiguration() {
    }
}
