/*
 * Names the eight orientation codes 1 to 8 as int constants and registers them under this class in
 * the same order with display names.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class Orientation extends EnumBase
{
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_RIGHT = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int LEFT_TOP = 5;
    public static final int RIGHT_TOP = 6;
    public static final int RIGHT_BOTTOM = 7;
    public static final int LEFT_BOTTOM = 8;

    static {
        EnumBase.register(new EnumEntry(Orientation.class, Integer.class) {
            {
                // Numbering starts at 1, so 0 has no registered name; each name joins two position
                // words, such as TopLeft for 1 and LeftBottom for 8.
                this.addValue("TopLeft", 1L);
                this.addValue("TopRight", 2L);
                this.addValue("BottomRight", 3L);
                this.addValue("BottomLeft", 4L);
                this.addValue("LeftTop", 5L);
                this.addValue("RightTop", 6L);
                this.addValue("RightBottom", 7L);
                this.addValue("LeftBottom", 8L);
            }
        });
    }

    private Orientation() {
    }
}
