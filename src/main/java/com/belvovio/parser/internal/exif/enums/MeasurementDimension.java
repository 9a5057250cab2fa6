/*
 * Registers two measurement dimensions, 50 for two-dimensional and 51 for three-dimensional, under
 * this class, with int constants holding the same numbers.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class MeasurementDimension extends EnumBase
{
    public static final int TWO_DIMENSIONAL_MEASUREMENT = 50;
    public static final int THREE_DIMENSIONAL_MEASUREMENT = 51;

    static {
        EnumBase.register(new EnumEntry(MeasurementDimension.class, Integer.class) {
            {
                this.addValue("TwoDimensionalMeasurement", 50L);
                this.addValue("ThreeDimensionalMeasurement", 51L);
            }
        });
    }

    private MeasurementDimension() {
    }
}
