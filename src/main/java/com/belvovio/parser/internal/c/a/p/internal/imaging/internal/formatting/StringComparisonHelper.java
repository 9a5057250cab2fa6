/*
 * Thin wrappers over StringUtils and the current culture's comparer. They turn comparison results
 * into booleans, or pass the ordering through unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;

public final class StringComparisonHelper
{
    public static boolean regionEquals(String value, int offset, String other, int otherOffset, int length)
    {
        // True only when the length characters starting at each offset compare as equal.
        return StringUtils.compareRegion(value, offset, other, otherOffset, length) == 0;
    }

    public static boolean equalsIgnoreCase(String value, String other)
    {
        // The third argument, true, requests a comparison that ignores case.
        return StringUtils.compare(value, other, true) == 0;
    }

    public static int compareCulture(String value, String other)
    {
        // Reads the current culture at each call, so changing it elsewhere changes the result. The
        // flag 0x20000000 is passed to the comparer unchanged.
        CultureInfo2 culture = CultureInfo2.getCurrent();
        return culture.getCompareInfo().compare(value, other, 0x20000000);
    }

    private StringComparisonHelper()
    {
    }
}
