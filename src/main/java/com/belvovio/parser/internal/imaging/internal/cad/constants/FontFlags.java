/*
 * Declares font pitch, family and style bits in three separate ranges and registers them through
 * the flags registrar, in a class marked with FlagsAnnotation.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

@FlagsAnnotation
public final class FontFlags extends EnumBase
{
    public static final int None = 0;
    /**
     * Pitch uses the low bits 1 and 2, family uses 16 and 32, and style uses bits 24 and 25, so
     * one int can hold values from all three ranges without overlap.
     */
    public static final int FixedPitch = 1;
    public static final int VariablePitch = 2;

    public static final int Roman = 16;
    public static final int Swiss = 32;

    public static final int Italic = 0x01000000;
    public static final int Bold = 0x02000000;
    /**
     * BoldItalic equals Italic | Bold, 0x01000000 | 0x02000000 = 0x03000000, so it is a
     * combination rather than a separate bit.
     */
    public static final int BoldItalic = 0x03000000;

    static
    {
        register(new FontFlagsRegistrar());
    }

    private FontFlags()
    {
    }

    private static final class FontFlagsRegistrar extends FlagsEnumRegistration
    {
        public FontFlagsRegistrar()
        {
            super(FontFlags.class, Integer.class);
            addConstant("None", 0L);
            addConstant("FixedPitch", 1L);
            addConstant("VariablePitch", 2L);
            addConstant("Roman", 16L);
            addConstant("Swiss", 32L);
            addConstant("Italic", 0x01000000L);
            // The int literal widens to the same long value as the L-suffixed entries.
            addConstant("Bold", 0x02000000);
            addConstant("BoldItalic", 0x03000000L);
        }
    }
}
