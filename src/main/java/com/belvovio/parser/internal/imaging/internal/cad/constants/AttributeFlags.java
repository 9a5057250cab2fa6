/*
 * Defines attribute bit flags as shorts, one distinct bit each, and registers them with uppercase
 * names against Short.class.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class AttributeFlags extends EnumBase
{
    /**
     * Attribute is invisible (does not appear)
     */
    public static final short Invisible = 1;
    /**
     * Constant attribute
     */
    public static final short Constant = 2;
    /**
     * Verification required on input of the dynamic fields value
     */
    public static final short VerificationRequired = 4;
    /**
     * Preset attribute
     */
    public static final short Preset = 8;

    static
    {
        register(new AttributeFlagsRegistrar());
    }

    private AttributeFlags()
    {
    }

    private static final class AttributeFlagsRegistrar extends EnumRegistration
    {
        public AttributeFlagsRegistrar()
        {
            // Short.class matches the short fields, even though each value below is given as a
            // long.
            super(AttributeFlags.class, Short.class);
            // The values are powers of two, so a combined set such as Invisible | Preset is 9, and
            // each flag can be read back by masking its bit.
            addConstant("INVISIBLE", 1L);
            addConstant("CONSTANT", 2L);
            addConstant("VERIFICATION_REQUIRED", 4L);
            addConstant("PRESET", 8L);
        }
    }
}
