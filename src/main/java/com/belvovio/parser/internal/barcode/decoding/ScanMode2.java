/*
 * Integer scan-mode constants registered with their names through EnumBase, for the values 0, 2,
 * 3, 4 and 5. The class cannot be instantiated.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Scan modes.
 */
final class ScanMode2 extends EnumBase {

    /**
     * Regular scan.
     */
    public static final int REGULAR = 0;

    /**
     * Rotated scan.
     */
    public static final int ROTATED = 2;

    /**
     * Contrast scan.
     */
    public static final int CONTRAST = 3;

    /**
     * Incorrect scan.
     */
    public static final int INCORRECT = 4;

    /**
     * Irregular scan.
     */
    public static final int IRREGULAR = 5;

    static {
        // Each name is registered with a long copy of the int constant it belongs to.
        register(new EnumEntry(ScanMode2.class, Integer.class) {
            {
                add("Regular", (long) REGULAR);
                add("Rotated", (long) ROTATED);
                add("Contrast", (long) CONTRAST);
                add("Incorrect", (long) INCORRECT);
                add("Irregular", (long) IRREGULAR);
            }
        });
    }

    /**
     * Hidden constructor.
     */
    private ScanMode2() {}
}
