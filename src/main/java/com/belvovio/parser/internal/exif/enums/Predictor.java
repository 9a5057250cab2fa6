/*
 * Registers the two predictor codes, 1 for no prediction scheme and 2 for horizontal differencing,
 * under this class with Integer values matching its constants.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class Predictor extends EnumBase
{
    public static final int NO_PREDICTION_SCHEME_USED = 1;
    public static final int HORIZONTAL_DIFFERENCING = 2;

    static {
        EnumBase.register(new EnumEntry(Predictor.class, Integer.class) {
            {
                this.addValue("Nopredictionschemeused", 1L);
                this.addValue("Horizontaldifferencing", 2L);
            }
        });
    }

    private Predictor() {
    }
}
