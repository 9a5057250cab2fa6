/*
 * Defines two predictor codes, NONE as 1 and HORIZONTAL as 2, and registers them under names with
 * EnumBase when the class is initialised.
 */
package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class PredictorType extends EnumBase {
    public static final int NONE = 1;
    public static final int HORIZONTAL = 2;

    static {
        register(new EnumEntry(PredictorType.class, Integer.class) {
            {
                add("None", NONE);
                add("Horizontal", HORIZONTAL);
            }
        });
    }

    private PredictorType() {
    }
}
