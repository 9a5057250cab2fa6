/*
 * Declares unit-of-measure codes as int constants and registers each under a display name with
 * EnumBase, so codes can be turned back into names. The codes are not consecutive: Em is 32 and
 * Display is 1.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Specifies the unit of measure.
 */
public final class GraphicsUnit2 extends EnumBase {
    public static final int DISPLAY = 1;
    public static final int DOCUMENT = 5;
    public static final int EM = 32;
    public static final int INCH = 4;
    public static final int MILLIMETER = 6;
    public static final int PIXEL = 2;
    public static final int POINT = 3;
    public static final int WORLD = 0;

    static {
        // Each registered number must match its constant above, or name lookups will disagree with
        // the values in use.
        register(new EnumEntry(GraphicsUnit2.class, Integer.class) {
            {
                addValue("Display", 1L);
                addValue("Document", 5L);
                addValue("Em", 32L);
                addValue("Inch", 4L);
                addValue("Millimeter", 6L);
                addValue("Pixel", 2L);
                addValue("Point", 3L);
                addValue("World", 0L);
            }
        });
    }
}
