/*
 * Registers subject distance ranges 0 to 3 as Unknown, Macro, CloseView and DistantView under this
 * class; 0 is a named value rather than an absent one.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SubjectDistanceRange extends EnumBase
{
    public static final int UNKNOWN = 0;
    public static final int MACRO = 1;
    public static final int CLOSE_VIEW = 2;
    public static final int DISTANT_VIEW = 3;

    static {
        EnumBase.register(new EnumEntry(SubjectDistanceRange.class, Integer.class) {
            {
                this.addValue("Unknown", 0L);
                this.addValue("Macro", 1L);
                this.addValue("CloseView", 2L);
                this.addValue("DistantView", 3L);
            }
        });
    }

    private SubjectDistanceRange() {
    }
}
