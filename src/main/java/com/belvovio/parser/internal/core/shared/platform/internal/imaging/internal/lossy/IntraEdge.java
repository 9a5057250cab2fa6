/*
 * Names the three intra-prediction edges with the ints 0 to 2 and registers each under a
 * mixed-case name with EnumBase once, at class initialisation. Because the values start at zero,
 * they can index a three-entry array.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossy;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

/**
 * Intra-prediction edge types
 */
public final class IntraEdge extends EnumBase {
    /** Top edge. */
    public static final int TOP = 0;
    /** Left edge. */
    public static final int LEFT = 1;
    /** Top-left corner. */
    public static final int TOPLEFT = 2;
    static {
        // Runs when the class is initialised, not when an inlined constant is read.
        register(new IntraEdgeRegistrar());
    }

    private IntraEdge() {
    }

    private static final class IntraEdgeRegistrar extends EnumRegistration {
        IntraEdgeRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(IntraEdge.class, Integer.class);
            addConstant("Top", TOP);
            addConstant("Left", LEFT);
            addConstant("Topleft", TOPLEFT);
        }
    }
}
