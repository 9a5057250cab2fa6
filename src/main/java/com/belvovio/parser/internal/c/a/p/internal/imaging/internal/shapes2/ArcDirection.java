/*
 * Integer codes for the direction in which an arc sweeps, with their names registered through
 * EnumBase when the class initializes. ArcFactory switches on these codes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

public final class ArcDirection extends EnumBase {
    public static final int CLOCKWISE = 0;
    public static final int COUNTERCLOCKWISE = 1;
    public static final int SHORTEST = 2;

    static {
        EnumBase.register(new ArcDirectionType());
    }

    private static final class ArcDirectionType
            extends EnumBase.EnumRegistration {
        ArcDirectionType() {
            super(ArcDirection.class, Integer.class);
            addConstant("Clockwise", 0L);
            addConstant("Counterclockwise", 1L);
            addConstant("Shortest", 2L);
        }
    }

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private ArcDirection() {
    }
}
