/*
 * Translates style-family keywords to integer ids through one StringIndexTable and back;
 * parseStyleFamily yields 0 for any keyword the table lacks, and styleFamilyName turns an id back
 * into its keyword via nameAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class StyleFamily {
	private static final StringIndexTable styleFamilies = new StringIndexTable(1, new String[] {
			"page",
			"page-content",
			"page-start-margin",
			"page-end-margin",
			"frame",
			"frame-content",
			"frame-start-margin",
			"frame-end-margin",
			"paragraph",
			"paragraph-content",
			"paragraph-start-margin",
			"paragraph-end-margin",
			"char"});

	public static int parseStyleFamily(String value) {
		return styleFamilies.contains(value) ? styleFamilies.indexOf(value) : 0;
	}

	public static String styleFamilyName(int id) {
		return styleFamilies.nameAt(id);
	}
}
