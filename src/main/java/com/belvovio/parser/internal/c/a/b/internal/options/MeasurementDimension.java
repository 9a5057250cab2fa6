/*
 * Package-private integer codes 50 and 51 for two- and three-dimensional measurement, registered
 * with EnumBase; the values start at 50, so they cannot serve as zero-based indexes.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class MeasurementDimension extends EnumBase
{
    public final static int   TWO_DIMENSIONAL_MEASUREMENT    = 50;
    public final static int   THREE_DIMENSIONAL_MEASUREMENT  = 51;

    static
    {
        EnumBase.register(new EnumEntry(MeasurementDimension.class, Integer.class) {{
            addConstant("TwoDimensionalMeasurement", 50L);
            addConstant("ThreeDimensionalMeasurement", 51L);
        }});
    }
    private MeasurementDimension() { }
}
