/*
 * Holds one conditional style rule as three text attributes, read from and written back to an
 * element with no child content kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ConditionalStyle extends ElementBase
{
	public ConditionalStyle(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) {
				// Names are matched with their "style:" prefix, so the reader must report
				// qualified names for any of them to be stored.
				switch (attributeNames.indexOf(name)) {
				case 0:
					ConditionalStyle.this.condition = value;
					return true;
				case 1:
					ConditionalStyle.this.applyStyleName = value;
					return true;
				case 2:
					ConditionalStyle.this.baseCellAddress = value;
					return true;
				}
				return false;
			}
		});
		// Moves the reader past the element, discarding any children it has.
		skipElement(reader);
	}

	public ConditionalStyle() {
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.writeStartElement(prefix, elementName, null);
		// The condition and the style name are written on every call, while the base cell address
		// is written only when it was read.
		writer.writeMappedAttribute("style:condition", condition);
		writer.writeMappedAttribute("style:apply-style-name", applyStyleName);
		if (baseCellAddress != null) {
			writer.writeMappedAttribute("style:base-cell-address", baseCellAddress);
		}
		writer.writeEndElement();
	}

	private String condition;
	private String applyStyleName;
	private String baseCellAddress;
	private static final NameTable attributeNames = new NameTable(new String[] { "style:condition", "style:apply-style-name", "style:base-cell-address" });
}
