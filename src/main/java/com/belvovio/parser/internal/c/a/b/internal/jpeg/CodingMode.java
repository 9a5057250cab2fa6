/*
 * Three integer coding-mode constants with display names, registered once with the shared enum
 * base when the class loads.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class CodingMode extends EnumBase {
    /**
     * Interchange
     */
    public static final int INTERCHANGE = 0;
    /**
     * AbbreviatedImage
     */
    public static final int ABBREVIATED_IMAGE = 1;
    /**
     * AbbreviatedTables
     */
    public static final int ABBREVIATED_TABLES = 2;

    static {
        register(new EnumEntry(CodingMode.class, Integer.class) {
            {
                addConstant("Interchange", INTERCHANGE);
                addConstant("AbbreviatedImage", ABBREVIATED_IMAGE);
                addConstant("AbbreviatedTables", ABBREVIATED_TABLES);
            }
        });
    }

    /**
     * Private, so other classes cannot create instances; the int constants are used directly.
     */
    private CodingMode() {
    }
}
