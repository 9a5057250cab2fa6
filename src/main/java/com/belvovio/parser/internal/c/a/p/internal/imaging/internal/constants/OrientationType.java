/*
 * Integer orientation constants that a static initializer registers with EnumBase under display
 * names, so each value can be mapped to a name through the shared enum machinery.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class OrientationType extends EnumBase {

    /**
     * Opens the protected addConstant to the static block and binds each registration to
     * OrientationType with Integer values.
     */
    private static final class ConstantsBuilder extends EnumBase.EnumRegistration {
        ConstantsBuilder() {
            super(OrientationType.class, Integer.class);
        }

        void addEntry(String value, int intValue) {
            super.addConstant(value, intValue);
        }
    }

    /// <summary>
    /// Normal display.
    /// </summary>
    public static final int RIGHT_SIDE_UP = 1;
    /// <summary>
    /// Display rotated 90 degrees.
    /// </summary>
    public static final int COUNTER_CLOCKWISE = 6;
    /// <summary>
    /// Display rotated 180 degrees.
    /// </summary>
    public static final int UPSIDE_DOWN = 2;
    /// <summary>
    /// Display rotated 270 degrees.
    /// </summary>
    public static final int CLOCKWISE = 6;

    static {
        // Entries are added in declaration order on a single builder.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.OrientationType.ConstantsBuilder builder = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.OrientationType.ConstantsBuilder();
        builder.addEntry("RightSideUp", RIGHT_SIDE_UP);
        builder.addEntry("CounterClockwise", COUNTER_CLOCKWISE);
        builder.addEntry("UpsideDown", UPSIDE_DOWN);
        builder.addEntry("Clockwise", CLOCKWISE);
        // register is called once, after every addEntry has run.
        register(builder);
    }

    /**
     * Private constructor, so the class only carries constants.
     */
    private OrientationType() {
    }
}
