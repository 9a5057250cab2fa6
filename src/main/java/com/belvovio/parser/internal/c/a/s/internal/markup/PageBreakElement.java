/*
 * Wraps an optional soft-page-break child and a table-row child. Both are built from child
 * elements through readChildren. writeElement emits the soft break first, only when present, and
 * then always the row.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class PageBreakElement extends OoxmlHelper {
	private SoftPageBreakElement textElement;
	/**
	 * The no-argument constructor fills this with an empty TableRow so writeElement has a row to
	 * write.
	 */
	private TableRow tableElement; // Required

	private static final NameTable attributeNames = new NameTable(new String[] { "soft-page-break", "table-row" });

	public PageBreakElement(XmlReader reader) {
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader childReader) {
				// Child names go through the two-name table: index 0 builds the soft break, 1 the
				// row, any other name returns false.
				switch (attributeNames.indexOf(reader.it())) {
				case 0: // soft-page-break
					textElement = new SoftPageBreakElement(reader);
					break;
				case 1: // table-row
					tableElement = new TableRow(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public PageBreakElement() {
		this.tableElement = new TableRow();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		if (textElement != null) {
			textElement.writeElement("text", writer, "soft-page-break");
		}

		// The row is written under the table prefix with no null check, after the optional soft
		// break.
		tableElement.writeElement("table", writer, "table-row");
		writer.writeEndElement();
	}
}
