/*
 * Converts between link-type names and integer codes kept in a StringIndexTable. parseLinkType
 * returns 0 for any string the table does not contain, and formatLinkType looks a code up with
 * nameAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LinkType {
    private static final StringIndexTable valueTable = new StringIndexTable(1, new String[]{"from-another-table", "to-another-table", "from-same-table"});

    public static int parseLinkType(String str) {
        return valueTable.contains(str) ? valueTable.indexOf(str) : 0;
    }

    public static String formatLinkType(int i) {
        return valueTable.nameAt(i);
    }
}
