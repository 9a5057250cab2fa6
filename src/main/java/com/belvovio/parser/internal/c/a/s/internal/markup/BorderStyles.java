/*
 * Converts border style names to integer codes and back through one shared name table, so a code
 * from parseBorderStyle names the same entry when passed to formatBorderStyle.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BorderStyles {
    public static int parseBorderStyle(String value) {
        // A name not found in the table yields 0 rather than a lookup failure, so every
        // unrecognised style folds into code 0.
        return borderStyleNames.contains(value) ? borderStyleNames.indexOf(value) : 0;
    }

    public static String formatBorderStyle(int value) {
        return borderStyleNames.nameAt(value);
    }

    private static final StringIndexTable borderStyleNames = new StringIndexTable(1, new String[]{"none", "single", "thick",
            "double", "hairline", "dot", "dash", "dotDash", "dashDotDot", "triple", "thinThickSmall",
            "thickThinSmall", "thickBetweenThinSmall", "thinThick", "thickThin", "thickBetweenThin",
            "thinThickLarge", "thickThinLarge", "thickBetweenThinLarge", "wave", "doubleWave", "dashedSmall",
            "dashDotStroked", "threeDEmboss", "threeDEngrave", "HTMLOutset", "HTMLInset"});
}
