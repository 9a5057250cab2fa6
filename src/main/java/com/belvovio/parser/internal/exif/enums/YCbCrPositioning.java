/*
 * Registers the two positioning codes, 1 for centered and 2 for co-sited, under this class with
 * Integer values matching its int constants.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class YCbCrPositioning extends EnumBase
{
    public static final int CENTERED = 1;
    public static final int CO_SITED = 2;

    static {
        EnumBase.register(new EnumEntry(YCbCrPositioning.class, Integer.class) {
            {
                this.addValue("Centered", 1L);
                this.addValue("CoSited", 2L);
            }
        });
    }

    private YCbCrPositioning() {
    }
}
