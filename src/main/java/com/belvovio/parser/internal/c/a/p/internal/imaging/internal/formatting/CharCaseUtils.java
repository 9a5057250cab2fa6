/*
 * Converts single characters to upper or lower case using the current CultureInfo2 culture at call
 * time, and tests whether a character's Unicode category code reported by CharHelper equals 17.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.culture.CultureInfo2;

public final class CharCaseUtils {
    public static char toUpperCase(char value) {
        return CharHelper.toUpper(value, CultureInfo2.getCurrentCulture());
    }

    public static char toLowerCase(char value) {
        return CharHelper.toLower(value, CultureInfo2.getCurrentCulture());
    }

    public static boolean isSpecialCategory(char value) {
        return CharHelper.getUnicodeCategory(value) == 17;
    }

    private CharCaseUtils() {
    }
}
