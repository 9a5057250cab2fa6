/*
 * Names the eight orientation codes 1 to 8 and registers each with EnumBase under the same name as
 * its field.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class ImageOrientation extends EnumBase {

    /**
     * The codes run consecutively from 1; 0 and anything above 8 have no constant here.
     */
    public static final int TopLeft = 1;
    public static final int TopRight = 2;
    public static final int BottomRight = 3;
    public static final int BottomLeft = 4;
    public static final int LeftTop = 5;
    public static final int RightTop = 6;
    public static final int RightBottom = 7;
    public static final int LeftBottom = 8;

    static {
        // Constants are added in ascending order, so the registration order matches the numeric
        // order.
        register(new EnumRegistration(ImageOrientation.class, Integer.class) {
            {
                addConstant("TopLeft", TopLeft);
                addConstant("TopRight", TopRight);
                addConstant("BottomRight", BottomRight);
                addConstant("BottomLeft", BottomLeft);
                addConstant("LeftTop", LeftTop);
                addConstant("RightTop", RightTop);
                addConstant("RightBottom", RightBottom);
                addConstant("LeftBottom", LeftBottom);
            }
        });
    }

    private ImageOrientation() {
    }
}
