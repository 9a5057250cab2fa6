/*
 * Converts gradient path type names to integer codes and back through a fixed lookup table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class GradientPathType {
    private static final StringIndexTable NAMES =
            new StringIndexTable(
                    1, (new String[]
                    {
                            "linear",
                            "axial",
                            "radial",
                            "ellipsoid",
                            "square",
                            "rectangular"
                    }));

    /**
     * Any value the table does not contain returns 0, so an unrecognized name such as "conical"
     * parses to 0 instead of raising an error.
     */
    public static int parse(String value)	{ return NAMES.contains(value) ? NAMES.indexOf(value) : 0; 	}
    public static String format(int value) { return NAMES.nameAt(value); }
}
