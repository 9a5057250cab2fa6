package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * Specifies how polygons are filled.
 */
final class PolyFillMode extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Selects alternate mode (fills area between odd-numbered and even-numbered polygon sides on each scan line).
     */
    public static final int ALTERNATE = 1;
    /**
     * Selects winding mode (fills any region that has a nonzero winding value).
     */
    public static final int WINDING = 2;

    static {
        // Registers the two fill modes once, at class initialization.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private PolyFillMode() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(PolyFillMode.class, Integer.class);

            // The names registered are mixed case ("Alternate", "Winding"), not the upper-case
            // field names.
            this.addConstant("Alternate", ALTERNATE);
            this.addConstant("Winding", WINDING);
        }
    }
}
