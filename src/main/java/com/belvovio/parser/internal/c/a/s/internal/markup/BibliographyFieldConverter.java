/*
 * Converts bibliography field names to integer codes and back through one shared StringIndexTable:
 * parseField looks a name up, and formatField asks the same table for the name at a code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BibliographyFieldConverter {
    /**
     * A name that is not in the table yields 0 rather than an index.
     */
    public static int parseField(String name) {
        return FIELD_NAMES.contains(name) ? FIELD_NAMES.indexOf(name) : 0;
    }


    public static String formatField(int field) {
        return FIELD_NAMES.nameAt(field);
    }


    private static final StringIndexTable FIELD_NAMES = new StringIndexTable(1, new String[]{"address", "annote", "author", "bibliography-type", "booktitle", "chapter", "custom1", "custom2", "custom3", "custom4", "custom5", "edition", "editor", "howpublished", "identifier", "institution", "isbn", "issn", "journal", "month", "note", "number", "organizations", "pages", "publisher", "report-type", "school", "series", "title", "url", "volume", "year"});

}
