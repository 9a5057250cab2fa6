/*
 * Registers focal plane resolution units as None, Inch and Cm under this class, numbered from 1
 * rather than 0, so 0 has no name here.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FocalPlaneResolutionUnit extends EnumBase
{
    public static final int NONE = 1;
    public static final int INCH = 2;
    public static final int CM = 3;

    static {
        EnumBase.register(new EnumEntry(FocalPlaneResolutionUnit.class, Integer.class) {
            {
                this.addValue("None", 1L);
                this.addValue("Inch", 2L);
                this.addValue("Cm", 3L);
            }
        });
    }

    private FocalPlaneResolutionUnit() {
    }
}
