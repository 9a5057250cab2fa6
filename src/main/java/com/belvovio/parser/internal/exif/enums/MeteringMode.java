/*
 * Names metering modes 0 to 6 and 255 as int constants and registers each with a display name
 * under this class.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class MeteringMode extends EnumBase
{
    public static final int UNKNOWN = 0;
    public static final int AVERAGE = 1;
    public static final int CENTER_WEIGHTED_AVERAGE = 2;
    public static final int SPOT = 3;
    public static final int MULTI_SPOT = 4;
    public static final int MULTI_SEGMENT = 5;
    public static final int PARTIAL = 6;
    public static final int OTHER = 255;

    static {
        EnumBase.register(new EnumEntry(MeteringMode.class, Integer.class) {
            {
                // 0 is a named value, Unknown, not an absent one.
                this.addValue("Unknown", 0L);
                this.addValue("Average", 1L);
                this.addValue("Centerweightedaverage", 2L);
                this.addValue("Spot", 3L);
                this.addValue("MultiSpot", 4L);
                this.addValue("MultiSegment", 5L);
                this.addValue("Partial", 6L);
                // 255 stands apart from the 0 to 6 run, so values 7 to 254 have no name in this
                // registration.
                this.addValue("Other", 255L);
            }
        });
    }

    private MeteringMode() {
    }
}
