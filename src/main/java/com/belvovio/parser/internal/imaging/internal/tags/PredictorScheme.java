/*
 * Names the two predictor codes, 1 and 2, and registers them with EnumBase.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class PredictorScheme extends EnumBase {

    public static final int NoPredictionScheme = 1;
    public static final int HorizontalDifferencing = 2;

    static {
        register(new EnumRegistration(PredictorScheme.class, Integer.class) {
            {
                // Registered names are run-together phrases, Nopredictionschemeused and
                // Horizontaldifferencing, not the field names.
                addConstant("Nopredictionschemeused", NoPredictionScheme);
                addConstant("Horizontaldifferencing", HorizontalDifferencing);
            }
        });
    }

    private PredictorScheme() {
    }
}
