/*
 * Registers whether a differential correction was applied, 0 for without and 1 for applied, as
 * Integer values under this class alongside matching int constants.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GpsDifferential extends EnumBase
{
    public static final int WITHOUT_CORRECTION = 0;
    public static final int CORRECTION_APPLIED = 1;

    static {
        EnumBase.register(new EnumEntry(GpsDifferential.class, Integer.class) {
            {
                this.addValue("WithoutCorrection", 0L);
                this.addValue("CorrectionApplied", 1L);
            }
        });
    }

    private GpsDifferential() {
    }
}
