/*
 * Names two measurement codes and registers each with EnumBase under its field name.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class MeasurementType extends EnumBase {

    /**
     * 50 and 51 are the ASCII codes of the characters '2' and '3'.
     */
    public static final int TwoDimensionalMeasurement = 50;
    public static final int ThreeDimensionalMeasurement = 51;

    static {
        register(new EnumRegistration(MeasurementType.class, Integer.class) {
            {
                addConstant("TwoDimensionalMeasurement", TwoDimensionalMeasurement);
                addConstant("ThreeDimensionalMeasurement", ThreeDimensionalMeasurement);
            }
        });
    }

    private MeasurementType() {
    }
}
