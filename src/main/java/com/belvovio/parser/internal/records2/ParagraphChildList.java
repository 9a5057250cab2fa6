/*
 * A ParagraphChildCollection that only sets its header type to 2006.
 */
package com.belvovio.parser.internal.records2;

public class ParagraphChildList extends ParagraphChildCollection {

	ParagraphChildList() {
		getHeader().setType(2006);
	}
}
