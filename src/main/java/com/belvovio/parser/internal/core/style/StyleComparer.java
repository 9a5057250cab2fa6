/*
 * Static helpers for comparing styles. fontsEqual compares two font objects property by property
 * through Convert2's dynamic property access. The three predicates test a code from 0 to 7: each
 * is true exactly when the 1, 2 or 4 bit is set, and false for any value outside that range.
 */
package com.belvovio.parser.internal.core.style;

import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;

public class StyleComparer extends ObjectBase {
    public StyleComparer(Context context) {
    }

    public StyleComparer() {
        init(this);
    }

    protected static void init(StyleComparer instance) {
    }

    /**
     * Checks style, fontName, size, isSuperScript, isSubScript and color in that order and returns
     * false at the first difference. style and size are read as doubles and truncated to int, so
     * sizes 11.5 and 11 count as equal. Colors are compared through their ARGB strings; the cast
     * throws a ClassCastException if a color property is not a Color.
     */
    public static boolean fontsEqual(Object first, Object second) {
        if ((int) Convert2.getDoubleProperty(first, "style", true) ==
                (int) Convert2.getDoubleProperty(second, "style", true)) {
            if (Convert2.areEqual(Convert2.asString(Convert2.getObjectProperty(first, "fontName", true)),
                    Convert2.asString(Convert2.getObjectProperty(second, "fontName", true)))) {
                if ((int) Convert2.getDoubleProperty(first, "size", true) ==
                        (int) Convert2.getDoubleProperty(second, "size", true)) {
                    if (Convert2.toBoolean((Boolean) Convert2.getObjectProperty(first, "isSuperScript", true)) ==
                            Convert2.toBoolean((Boolean) Convert2.getObjectProperty(second, "isSuperScript", true))) {
                        if (Convert2.toBoolean((Boolean) Convert2.getObjectProperty(first, "isSubScript", true)) ==
                                Convert2.toBoolean((Boolean) Convert2.getObjectProperty(second, "isSubScript", true))) {
                            return Convert2.areEqual(((Color) Convert2.getObjectProperty(first, "color", true)).getARGBString(),
                                    ((Color) Convert2.getObjectProperty(second, "color", true)).getARGBString());
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isOddCode(final int digit) {
        // True for 9 would need bit logic; here 9 gives false even though its 1 bit is set.
        return digit == 1 || digit == 3 || digit == 5 || digit == 7;
    }

    public static boolean isCode2367(final int digit) {
        // For example, 6 is 4 + 2, so it passes, while 5 is 4 + 1 and fails.
        return digit == 2 || digit == 3 || digit == 6 || digit == 7;
    }

    public static boolean isCode4567(final int digit) {
        // Equivalent to 4 <= digit <= 7, the codes from 0 to 7 that have the 4 bit set.
        return digit == 4 || digit == 5 || digit == 6 || digit == 7;
    }
}
