/*
 * Maps each line-dash kind, keyed 1 to 7, to its fixed run of dash and gap lengths, and turns a
 * run back into its key. buildPatternString scales a run by a line width and prints it as a
 * comma-separated list of numbers in the invariant culture.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ArrayUtil;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class DashPatternTable {
    /**
     * Filled once in the static block and never changed afterwards; every array in it has at least
     * two entries.
     */
    private static final Dictionary<Byte, int[]> dashPatterns = new Dictionary<Byte, int[]>();

    static {
        dashPatterns.addItem((byte) 1, new int[] { 0, 2 });
        dashPatterns.addItem((byte) 2, new int[] { 2, 2 });
        dashPatterns.addItem((byte) 3, new int[] { 4, 3 });
        dashPatterns.addItem((byte) 4, new int[] { 4, 3, 1, 3 });
        dashPatterns.addItem((byte) 5, new int[] { 8, 3 });
        dashPatterns.addItem((byte) 6, new int[] { 8, 3, 1, 3 });
        dashPatterns.addItem((byte) 7, new int[] { 8, 3, 1, 3, 1, 3 });
    }

    /**
     * Scans the entries in order and compares whole arrays element by element, so { 4, 3 } finds
     * key 3 but { 4, 3, 1 } matches nothing; when nothing matches, the result is -1.
     */
    static byte findPatternKey(int[] pattern) {
        Iterator iterator = dashPatterns.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair kvp = (KeyValuePair) iterator.next();
                if (ArrayUtil.equalsInts((int[]) kvp.getValue(), pattern)) {
                    return (Byte) kvp.getKey();
                }
            }
            return -0x1;
        } finally {
            // The iterator is disposed in finally, so an early return from inside the loop still
            // releases it.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    static String buildPatternString(byte key, double widthScale) {
        TextBuilder2 sb = new TextBuilder2();
        // Each length is multiplied by widthScale before formatting. With key 4 and widthScale 2,
        // the run { 4, 3, 1, 3 } becomes 8, 6, 2, 6, and each value is followed by ", ".
        for (int val : dashPatterns.get_Item(key)) {
            sb.append(StringHelper.concat(new String[]{
                    DoubleHelper.toString(val * widthScale, Cultures.getInvariantCulture()), ", "}));
        }
        // drop the trailing separator
        if (sb.getLength() > 2) {
            // The guard keeps setLength from going negative; with the arrays in the table there is
            // always at least one value, so the last two characters are always a separator.
            sb.setLength(sb.getLength() - 2);
        }
        return sb.toString();
    }
}
