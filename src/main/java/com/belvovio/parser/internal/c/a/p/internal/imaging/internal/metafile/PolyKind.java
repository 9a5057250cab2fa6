/*
 * Declares flag constants for poly command modes and registers them by name as a flags enum.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;

/**
 * Poly command modes.
 */
@FlagsAnnotation
final class PolyKind extends EnumBase {

    /**
     * Default is zero, and poly16 and polyTo are separate bits, so both together give 3.
     */
    public static final int defaultKind = 0;
    public static final int poly16 = 1;
    public static final int polyTo = 2;

    private static final class ConstantsRegistrar extends FlagRegistration {
        ConstantsRegistrar() {
            super(PolyKind.class, Integer.class);
            addConstant("Default", PolyKind.defaultKind);
            addConstant("Poly16", PolyKind.poly16);
            addConstant("PolyTo", PolyKind.polyTo);
        }
    }

    static {
        EnumBase.register(new ConstantsRegistrar());
    }

    private PolyKind() {
    }

}
