/*
 * Integer codes for the four sides, numbered 0 to 3 in the order left, top, right, bottom and
 * registered with EnumBase under matching names; the private constructor blocks instances.
 */
package com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class Side extends EnumBase {

    public final static int LEFT = 0;
    public final static int TOP = 1;
    public final static int RIGHT = 2;
    public final static int BOTTOM = 3;

    static {
        EnumBase.register(new EnumBase.EnumEntry(Side.class, Integer.class) {{
            addConstant("Left", 0L); addConstant("Top", 1L); addConstant("Right", 2L); addConstant("Bottom", 3L); }});
    }

    private Side() {
    }
}
