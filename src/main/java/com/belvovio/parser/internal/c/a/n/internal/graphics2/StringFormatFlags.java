/*
 * Defines one bit per text format flag, to be combined with bitwise OR into the flag word of
 * StringFormat2. When the class loads, it registers each flag's display name with EnumHelper so
 * that StringFormat2.toString can name the value. The registered numbers are the decimal forms of
 * the hex constants, for example LineLimit 8192 is 0x2000.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;

public final class StringFormatFlags {

    public static final int DIRECTION_RIGHT_TO_LEFT = (int) 0x00000001;
    public static final int DIRECTION_VERTICAL = (int) 0x00000002;
    public static final int FIT_BLACK_BOX = (int) 0x00000004;
    public static final int DISPLAY_FORMAT_CONTROL = (int) 0x00000020;
    public static final int NO_FONT_FALLBACK = (int) 0x00000400;
    public static final int MEASURE_TRAILING_SPACES = (int) 0x00000800;
    public static final int NO_WRAP = (int) 0x00001000;
    public static final int LINE_LIMIT = (int) 0x00002000;
    public static final int NO_CLIP = (int) 0x00004000;

    static {
        // Names exist only once this class has been loaded. Any new constant needs a matching
        // addConstant line here.
        EnumHelper.register(new EnumHelper.EnumRegistration(StringFormatFlags.class, Integer.class) {{
            addConstant("DirectionRightToLeft", 1L);
            addConstant("DirectionVertical", 2L);
            addConstant("DisplayFormatControl", 32L);
            addConstant("FitBlackBox", 4L);
            addConstant("LineLimit", 8192L);
            addConstant("MeasureTrailingSpaces", 2048L);
            addConstant("NoClip", 16384L);
            addConstant("NoFontFallback", 1024L);
            addConstant("NoWrap", 4096L);
        }});
    }

    private StringFormatFlags() {
    }
}
