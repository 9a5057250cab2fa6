/*
 * Declares block flag bits and registers them through FlagsEnumRegistration, the flags variant of
 * the registrar, in a class marked with FlagsAnnotation.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

@FlagsAnnotation
public final class BlockFlags extends EnumBase
{
    /**
     * Default = 0 is the empty set; the others are single bits 1 to 16, so External | Derived |
     * Outermost = 1 + 4 + 16 = 21.
     */
    public static final int Default = 0;
    public static final int External = 1;
    public static final int Polyline = 2;
    public static final int Derived = 4;
    public static final int Textbox = 8;
    public static final int Outermost = 16;

    static
    {
        register(new BlockFlagsRegistrar());
    }

    private BlockFlags()
    {
    }

    private static final class BlockFlagsRegistrar extends FlagsEnumRegistration
    {
        public BlockFlagsRegistrar()
        {
            super(BlockFlags.class, Integer.class);
            addConstant("Default", 0L);
            addConstant("External", 1L);
            addConstant("Polyline", 2L);
            addConstant("Derived", 4L);
            addConstant("Textbox", 8L);
            addConstant("Outermost", 16L);
        }
    }
}
