/*
 * Maps bibliography field names to integer indexes and back, using one static StringIndexTable
 * built from a fixed, alphabetically ordered list of names. indexOfField gives 0 for any name the
 * table does not contain.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class BibliographyFields {

	/**
	 * Checks contains first, so an unknown or absent name yields 0 rather than whatever indexOf
	 * would return for it.
	 */
	public static int indexOfField(String name) {
		return fieldNames.contains(name) ? fieldNames.indexOf(name) : 0;
	}

	public static String getFieldName(int index) {
		return fieldNames.nameAt(index);
	}

	private static final StringIndexTable fieldNames = new StringIndexTable(1,
		new String[] {
   "address",
   "annote",
   "author",
   "bibliography-type",
   "booktitle",
   "chapter",
   "custom1",
   "custom2",
   "custom3",
   "custom4",
   "custom5",
   "edition",
   "editor",
   "howpublished",
   "identifier",
   "institution",
   "isbn",
   "issn",
   "journal",
   "month",
   "note",
   "number",
   "organizations",
   "pages",
   "publisher",
   "report-type",
   "school",
   "series",
   "title",
   "url",
   "volume",
   "year"
   });
}
