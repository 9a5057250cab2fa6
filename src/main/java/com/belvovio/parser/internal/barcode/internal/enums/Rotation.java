/*
 * Defines integer constants for the four right-angle rotations, in degrees. A static initializer
 * registers each rotation's name with the same value as a long, through an EnumEntry passed to
 * register.
 */
package com.belvovio.parser.internal.barcode.internal.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class Rotation extends EnumBase {
    public static final int NO_ROTATE = 0;

    public static final int ROTATE_90 = 90;

    public static final int ROTATE_180 = 180;

    public static final int ROTATE_270 = 270;

    static {
        register(new EnumEntry(Rotation.class, Integer.class) {
            {
                addValue("NoRotate", 0L);
                addValue("Rotate90", 90L);
                addValue("Rotate180", 180L);
                addValue("Rotate270", 270L);
            }
        });
    }

    /**
     * Private constructor: the class is used only through its static constants and the
     * registration in the static block.
     */
    private Rotation() {
    }
}
