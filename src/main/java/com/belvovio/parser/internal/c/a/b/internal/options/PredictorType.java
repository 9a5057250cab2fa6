/*
 * Package-private integer codes 1 and 2 registered with EnumBase; the registered name for 1,
 * "Nopredictionschemeused", is longer than the field name NO_PREDICTION_SCHEME.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class PredictorType extends EnumBase
{
    public final static int   NO_PREDICTION_SCHEME    = 1;
    public final static int   HORIZONTAL_DIFFERENCING = 2;

    static
    {
        EnumBase.register(new EnumEntry(PredictorType.class, Integer.class)
        {{
            addConstant("Nopredictionschemeused", 1L);
            addConstant("Horizontaldifferencing", 2L);
        }});
    }
    private PredictorType() { }
}
