/*
 * Declares polyline bits as shorts, each a single bit, and registers them through the flags
 * registrar against Short.class.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

@FlagsAnnotation
public final class PolylineFlags extends EnumBase
{
    /**
     * No 0 value is defined; the bits 1, 2, 4 and 8 combine, e.g. Closed | SuppressEndCaps = 10.
     */
    public static final short Unlocked = 1;
    public static final short Closed = 2;

    public static final short SuppressStartCaps = 4;
    public static final short SuppressEndCaps = 8;

    static
    {
        register(new PolylineFlagsRegistrar());
    }

    private PolylineFlags()
    {
    }

    private static final class PolylineFlagsRegistrar extends FlagsEnumRegistration
    {
        public PolylineFlagsRegistrar()
        {
            super(PolylineFlags.class, Short.class);
            addConstant("Unlocked", 1L);
            addConstant("Closed", 2L);
            // Registered names use underscores, "Suppress_start_caps" and "Suppress_end_caps",
            // unlike the field names.
            addConstant("Suppress_start_caps", 4L);
            addConstant("Suppress_end_caps", 8L);
        }
    }
}
