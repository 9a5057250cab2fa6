/*
 * Converts between bibliography entry type names and integer codes held in a static name table:
 * parseType looks up a name and formatType maps a code back to its name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BibEntryType {
    /**
     * A name that is not in the table yields 0, so an unknown entry type is not rejected.
     */
    public static int parseType(String value) {
        return entryTypes.contains(value) ? entryTypes.indexOf(value) : 0;
    }

    public static String formatType(int value) {
        return entryTypes.nameAt(value);
    }

    private static final StringIndexTable entryTypes = new StringIndexTable(1,
            new String[]{"article", "book", "booklet", "conference", "custom1", "custom2", "custom3", "custom4",
                    "custom5", "email", "inbook", "incollection", "inproceedings", "journal", "manual", "mastersthesis",
                    "misc", "phdthesis", "proceedings", "techreport", "unpublished", "www"});
}
