package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * The representation of the exposure mode.
 */
public final class ExposureMode
        extends EnumBase {

    /**
     * Automatic exposure has been used
     */
    public static final int auto = 0;

    /**
     * Manual exposure has been used
     */
    public static final int manual = 1;

    static {
        // Registers the two exposure codes with their names so EnumBase can map between them.
        EnumBase.register(new EnumBase.EnumEntry(ExposureMode.class, Integer.class) {{
            addConstant("Auto", auto);
            addConstant("Manual", manual);
        }});
    }

    /**
     * Not instantiable; values are used as plain ints.
     */
    private ExposureMode() {
    }
}
