/*
 * Maps gain control codes 0 through 4 to int constants and to registered names, with 0 as None and
 * 1 to 4 covering low and high gain, up and down.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GainControl extends EnumBase
{
    public static final int NONE = 0;
    public static final int LOW_GAIN_UP = 1;
    public static final int HIGH_GAIN_UP = 2;
    public static final int LOW_GAIN_DOWN = 3;
    public static final int HIGH_GAIN_DOWN = 4;

    static {
        EnumBase.register(new EnumEntry(GainControl.class, Integer.class) {
            {
                this.addValue("None", 0L);
                this.addValue("LowGainUp", 1L);
                this.addValue("HighGainUp", 2L);
                this.addValue("LowGainDown", 3L);
                this.addValue("HighGainDown", 4L);
            }
        });
    }

    private GainControl() {
    }
}
