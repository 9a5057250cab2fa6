/*
 * Defines the three extra-sample codes, 0 to 2, as int constants and registers each under a name
 * with EnumBase when the class is initialised; the private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines additional samples.
 */
public final class ExtraSamplesType extends EnumBase {
    /**
     * Unspecified data.
     */
    public static final int UNSPECIFIED = 0;

    /**
     * Associated alpha with alpha pre-multiplied color.
     */
    public static final int ASSOCIATED = 1;

    /**
     * Unassociated alpha.
     */
    public static final int UNASSOCIATED = 2;

    static {
        // Registered with Integer as the value type, which matches the int constants.
        register(new EnumEntry(ExtraSamplesType.class, Integer.class) {
            {
                add("Unspecified", UNSPECIFIED);
                add("Associated", ASSOCIATED);
                add("Unassociated", UNASSOCIATED);
            }
        });
    }

    private ExtraSamplesType() {
    }
}
