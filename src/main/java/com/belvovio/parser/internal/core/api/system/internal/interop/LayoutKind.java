package com.belvovio.parser.internal.core.api.system.internal.interop;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Controls the layout of an object when exported to unmanaged code.
 */
public final class LayoutKind extends EnumBase {

    /**
     * The class members are laid out sequentially, in the order in which they
     * appear.
     */
    public static final int SEQUENTIAL = 0;
    /**
     * The layout is chosen by the runtime.
     */
    public static final int AUTO = 3;
    /**
     * The exact position of each object member is explicitly controlled.
     */
    public static final int EXPLICIT = 2;

    static {
        // Value 1 is unused here, so any lookup of 1 finds no name.
        register(new EnumEntry(LayoutKind.class, Integer.class) {{
            addConstant("Auto", (long) AUTO);
            addConstant("Explicit", (long) EXPLICIT);
            addConstant("Sequential", (long) SEQUENTIAL);
        }});
    }
}
