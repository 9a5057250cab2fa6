package com.belvovio.parser.internal.core.api.system.internal.interop;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Indicates the character set to use when marshaling strings.
 */
public final class CharSet extends EnumBase {
    /**
     * Indicates that the type must be marshaled using the current OS character
     * set.
     */
    public static final int AUTO = 4;
    /**
     * Represents ANSI platform default.
     */
    public static final int ANSI = 2;
    /**
     * Indicates that marshaling for the type should be as Unicode.
     */
    public static final int UNICODE = 3;
    /**
     * No character set is specified.
     */
    public static final int NONE = 1;

    static {
        // Registers display names against the numeric values so EnumBase can map between them; the
        // names must match the constants below.
        register(new EnumEntry(CharSet.class, Integer.class) {{
            addConstant("Ansi", (long) ANSI);
            addConstant("Auto", (long) AUTO);
            addConstant("None", (long) NONE);
            addConstant("Unicode", (long) UNICODE);
        }});
    }
}
