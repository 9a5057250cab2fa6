/*
 * Declares fill mode bits and registers them through the flags registrar, in a class marked with
 * FlagsAnnotation.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

@FlagsAnnotation
public final class TextFillMode extends EnumBase
{
    /**
     * FillOff = 0 means no bit is set; 1, 2 and 16 are single bits, so UseBackgroundColor |
     * UseTextFrame = 17.
     */
    public static final int FillOff = 0;
    public static final int UseBackgroundColor = 1;
    public static final int UseWindowColor = 2;
    /**
     * 16 skips 4 and 8, which have no name here.
     */
    public static final int UseTextFrame = 16;

    static
    {
        register(new TextFillModeRegistrar());
    }

    private TextFillMode()
    {
    }

    private static final class TextFillModeRegistrar extends FlagsEnumRegistration
    {
        public TextFillModeRegistrar()
        {
            // Integer.class matches the int fields.
            super(TextFillMode.class, Integer.class);
            addConstant("FillOff", 0L);
            addConstant("UseBackgroundColor", 1L);
            addConstant("UseWindowColor", 2L);
            addConstant("UseTextFrame", 16L);
        }
    }
}
