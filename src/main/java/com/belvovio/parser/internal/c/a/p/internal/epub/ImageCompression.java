/*
 * Lists the image compression modes as int constants, from Auto at 0 to Ccitt4 at 8. A static
 * block registers their names with EnumBase so each name maps to the matching value. The class
 * cannot be instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class ImageCompression extends EnumBase {
    public static final int Auto = 0;
    public static final int None = 1;
    public static final int Rle = 2;
    public static final int Flate = 3;
    public static final int LzwBaselinePredictor = 4;
    public static final int LzwOptimizedPredictor = 5;
    public static final int Jpeg = 6;
    public static final int Ccitt3 = 7;
    public static final int Ccitt4 = 8;

    private ImageCompression() {
    }

    static {
        // Values are passed as long but registered for Integer, and each one must equal its
        // constant above.
        EnumBase.register(new EnumBase.ValueTable(ImageCompression.class, Integer.class) {
            {
                this.addValue("Auto", 0L);
                this.addValue("None", 1L);
                this.addValue("Rle", 2L);
                this.addValue("Flate", 3L);
                this.addValue("LzwBaselinePredictor", 4L);
                this.addValue("LzwOptimizedPredictor", 5L);
                this.addValue("Jpeg", 6L);
                this.addValue("Ccitt3", 7L);
                this.addValue("Ccitt4", 8L);
            }
        });
    }
}
