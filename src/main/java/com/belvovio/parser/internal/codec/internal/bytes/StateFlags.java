package com.belvovio.parser.internal.codec.internal.bytes;

import com.belvovio.parser.internal.codec.common.shared.internal.util.FlagsEnum;
import com.belvovio.parser.internal.codec.common.shared.system.Enum;

/**
 * State flags
 */
@FlagsEnum
public final class StateFlags extends Enum {
    /**
     * None state. No flags are set.
     */
    public static final long NONE = 0;
    /**
     * Single-bit flags, each the previous shifted left once, so they run 1, 2, 4, ... 64 and can
     * be combined with bitwise OR and tested with AND.
     */
    public static final long MHSOC = 1;
    public static final long MHSIZ = MHSOC << 1;
    public static final long MH = MHSIZ << 1;
    public static final long TPHSOT = MH << 1;
    public static final long TPH = TPHSOT << 1;
    public static final long MT = TPH << 1;
    public static final long NEOC = MT << 1;
    /**
     * EOC and ERR are set apart at 0x100 and 0x8000 rather than continuing the shift chain; the
     * bit 0x80 after NEOC is left unassigned.
     */
    public static final long EOC = 0x100;
    /**
     * A flag indicating that an error is found.
     */
    public static final long ERR = 0x8000;

    /**
     * Initializes an enum element constants.
     */
    static {
        // Registration runs once at class load, so the named constants are known before any value
        // of this enum is formatted or parsed.
        register(new Constants());
    }

    /**
     * Never instantiated; the values are plain long constants.
     */
    private StateFlags() {
    }

    /**
     * Initializes an enum element constants.
     */
    private static final class Constants extends FlaggedEnum {
        /**
         * Initializes a new instance of the Constants class.
         */
        Constants() {
            super(StateFlags.class, Long.class);

            // The registered names carry a "State" prefix and differ from the field names, so name
            // lookups must use these strings.
            addConstant("StateNone", NONE);
            addConstant("StateMhsoc", MHSOC);
            addConstant("StateMhsiz", MHSIZ);
            addConstant("StateMh", MH);
            addConstant("StateTphsot", TPHSOT);
            addConstant("StateTph", TPH);
            addConstant("StateMt", MT);
            addConstant("StateNeoc", NEOC);
            addConstant("StateEoc", EOC);
            addConstant("StateErr", ERR);
        }
    }
}
