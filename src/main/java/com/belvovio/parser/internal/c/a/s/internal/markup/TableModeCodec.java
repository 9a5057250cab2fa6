/*
 * Converts between copy-mode keywords and int codes through one shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class TableModeCodec {
    private static final StringIndexTable COPY_MODES = new StringIndexTable(1, new String[]{"copy-all", "copy-results-only"});

    public static int parseCopyMode(final String value) {
        // Any string the table does not contain maps to 0 instead of raising an error.
        return TableModeCodec.COPY_MODES.contains(value) ? TableModeCodec.COPY_MODES.indexOf(value) : 0;
    }

    public static String formatCopyMode(final int index) {
        // The name lookup for the code is delegated entirely to the table's nameAt.
        return TableModeCodec.COPY_MODES.nameAt(index);
    }
}
