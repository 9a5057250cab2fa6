/*
 * Lists exposure programs as nine contiguous int constants from 0 to 8 and registers each with a
 * display name under this class.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ExposureProgram extends EnumBase
{
    public static final int NOT_DEFINED = 0;
    public static final int MANUAL = 1;
    public static final int AUTO = 2;
    public static final int APERTURE_PRIORITY = 3;
    public static final int SHUTTER_PRIORITY = 4;
    public static final int CREATIVE_PROGRAM = 5;
    public static final int ACTION_PROGRAM = 6;
    public static final int PORTRAIT_MODE = 7;
    public static final int LANDSCAPE_MODE = 8;

    static {
        // The anonymous EnumEntry subclass makes its addValue calls in an instance initializer, so
        // all nine values are added before register receives the entry.
        EnumBase.register(new EnumEntry(ExposureProgram.class, Integer.class) {
            {
                // 0 is registered as a named value, "Notdefined", rather than being left out.
                this.addValue("Notdefined", 0L);
                this.addValue("Manual", 1L);
                this.addValue("Auto", 2L);
                this.addValue("Aperturepriority", 3L);
                this.addValue("Shutterpriority", 4L);
                this.addValue("Creativeprogram", 5L);
                this.addValue("Actionprogram", 6L);
                this.addValue("Portraitmode", 7L);
                this.addValue("Landscapemode", 8L);
            }
        });
    }

    private ExposureProgram() {
    }
}
