/*
 * Counts array entries that are non-null, not matched by TypeUtils.isInstanceOf against
 * UnknownValue, and report hasCount as true; a null array, or one holding only nulls, gives 0.
 */
package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.metadata.values.UnknownValue;

public class ElementCounter {
    public static int countVisible(TiffDataType2[] collection) {
        int visible = 0;
        if (collection != null) {
            for (TiffDataType2 entry : collection) {
                if (entry != null
                        && !TypeUtils.isInstanceOf(entry, UnknownValue.class)
                        && entry.hasCount()) {
                    visible++;
                }
            }
        }
        return visible;
    }
}
