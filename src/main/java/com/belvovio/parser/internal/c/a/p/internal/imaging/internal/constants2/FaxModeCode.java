package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants2;

import com.belvovio.parser.internal.shaded.core.graphics.internal.enums.EnumBase;

/**
 * Fax mode codes.
 *
 */
public final class FaxModeCode extends EnumBase {
    /**
     * Null code.
     */

    public static final byte NULL = 0;
    /**
     * Pass code.
     */

    public static final byte PASS = NULL + 1;
    /**
     * Horiz code.
     */

    public static final byte HORIZONTAL = PASS + 1;
    /**
     * V0 code.
     */

    public static final byte VERTICAL_ZERO = HORIZONTAL + 1;
    /**
     * VR code.
     */

    public static final byte VERTICAL_RIGHT = VERTICAL_ZERO + 1;
    /**
     * VL code.
     */

    public static final byte VERTICAL_LEFT = VERTICAL_RIGHT + 1;
    /**
     * Ext code.
     */

    public static final byte EXTENSION = VERTICAL_LEFT + 1;
    /**
     * TermW code.
     */

    public static final byte TERMINATING_WHITE = EXTENSION + 1;
    /**
     * TermB code.
     */

    public static final byte TERMINATING_BLACK = TERMINATING_WHITE + 1;
    /**
     * MakeUpW code.
     */

    public static final byte MAKEUP_WHITE = TERMINATING_BLACK + 1;
    /**
     * MakeUpB code.
     */

    public static final byte MAKEUP_BLACK = MAKEUP_WHITE + 1;
    /**
     * MakeUp code.
     */

    public static final byte MAKEUP = MAKEUP_BLACK + 1;
    /**
     * EOL code.
     */

    public static final byte END_OF_LINE = MAKEUP + 1;

    /**
     * Initializes a new instance of the FaxModeCode class.
     */
    private FaxModeCode() {
    }

    /**
     * Constants holder class.
     */
    private static final class ByteConstantsType extends EnumRegistration {
        /**
         * Initializes a new instance of the ByteConstantsType class.
         */
        ByteConstantsType() {
            // Registers these byte values under the names given below, so they can be looked up by
            // name.
            super(FaxModeCode.class, Byte.class);

            // The registered names are the short forms; renaming one changes what lookups by name
            // find.
            addConstant("Null", NULL);
            addConstant("Pass", PASS);
            addConstant("Horiz", HORIZONTAL);
            // The values run from 0 to 12 in declaration order, since each constant is the
            // previous one plus 1. Inserting a constant shifts every value after it.
            addConstant("V0", VERTICAL_ZERO);
            addConstant("VR", VERTICAL_RIGHT);
            addConstant("VL", VERTICAL_LEFT);
            addConstant("Ext", EXTENSION);
            addConstant("TermW", TERMINATING_WHITE);
            addConstant("TermB", TERMINATING_BLACK);
            addConstant("MakeUpW", MAKEUP_WHITE);
            addConstant("MakeUpB", MAKEUP_BLACK);
            addConstant("MakeUp", MAKEUP);
            // END_OF_LINE is the last value, 12. Adding a constant means adding a matching
            // registration here.
            addConstant("EOL", END_OF_LINE);
        }
    }

    static {
        // Registration runs once, when the class is first initialized.
        register(new ByteConstantsType());
    }
}
