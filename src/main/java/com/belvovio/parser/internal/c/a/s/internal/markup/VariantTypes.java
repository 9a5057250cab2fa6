/*
 * Converts between variant type names and their positions in TYPE_NAMES, in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class VariantTypes {
     private static final StringIndexTable TYPE_NAMES = new StringIndexTable(1, new String[]{"variant", "i1", "i2", "i4", "i8", "ui1", "ui2", "ui4", "ui8", "r4", "r8", "lpstr", "lpwstr", "bstr", "date", "filetime", "bool", "cy", "error", "clsid", "cf"});

    public static int indexOf(final String name) {
        // A name missing from the table yields 0 instead of whatever indexOf would report for a
        // miss.
        return VariantTypes.TYPE_NAMES.contains(name)?VariantTypes.TYPE_NAMES.indexOf(name):0;
    }
    
    public static String nameOf(final int index) {
        return VariantTypes.TYPE_NAMES.nameAt(index);
    }
}
