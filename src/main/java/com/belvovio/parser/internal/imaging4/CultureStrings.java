/*
 * Static string comparison helpers: the equality checks return true when the StringHelper
 * comparison yields 0, and ordering uses the compare info of the current culture.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.globalization.Culture;

public class CultureStrings {
    private CultureStrings() {
    }

    /**
     * Compares length characters of instance starting at regionIndex with those of value starting
     * at valueIndex.
     */
    public static boolean regionEquals(String instance, int regionIndex, String value, int valueIndex, int length) {
        return StringHelper.compareRegions(instance, regionIndex, value, valueIndex, length) == 0;
    }

    public static boolean equalsIgnoreCase(String text, String value) {
        return StringHelper.compare(text, value, true) == 0;
    }

    /**
     * The culture is looked up on every call, not cached.
     */
    public static int compareCulture(String name1, String name2) {
        // compare option 0x20000000 (string sort)
        return Culture.current().getCompareInfo().compare(name1, name2, 0x20000000);
    }
}
