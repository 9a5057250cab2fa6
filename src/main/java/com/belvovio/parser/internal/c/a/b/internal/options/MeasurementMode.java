/*
 * Package-private integer codes 65 and 86, registered with EnumBase as MeasurementInProgress and
 * MeasurementInteroperability; the codes are not consecutive, so no value between them is
 * registered.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class MeasurementMode extends EnumBase
{
    public final static int   MEASUREMENT_IN_PROGRESS     = 65;
    public final static int   MEASUREMENT_INTEROPERABILITY= 86;

    static
    {
        EnumBase.register(new EnumEntry(MeasurementMode.class, Integer.class)
        {{
            addConstant("MeasurementInProgress", 65L);
            addConstant("MeasurementInteroperability", 86L);
        }});
    }
    private MeasurementMode() { }
}
