/*
 * Holds the four string attributes of a named table range and writes them back; the element's
 * content is skipped on read. The name and the cell-range address are written on every call. The
 * base cell address is written only when set, and range-usable-as only when it differs from none.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableRangeElement extends OoxmlHelper {
	private String name;
	private String cellRangeAddress;
	private String baseCellAddress;
	/**
	 * Defaults to "none", which writeTo treats as absent.
	 */
	private String rangeUsableAs;

	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
	/* 0 */"table:name",
	/* 1 */"table:cell-range-address",
	/* 2 */"table:base-cell-address",
	/* 3 */"table:range-usable-as");

	public TableRangeElement(final XmlReader2 reader) {
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: /* table:name */
						// TableRangeElement.this is needed because the handler parameter name
						// shadows the field.
						TableRangeElement.this.name = value;
						return true;
					case 1: /* table:cell-range-address */
						cellRangeAddress = value;
						return true;
					case 2: /* table:base-cell-address */
						baseCellAddress = value;
						return true;
					case 3: /* table:range-usable-as */
						rangeUsableAs = value;
						return true;
					default:
						return false;
				}
			}
		});
		skipElement(reader);
	}

	public TableRangeElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		rangeUsableAs = "none";
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		// Both values are passed unconditionally, so an instance built with the no-argument
		// constructor hands a null name and address to the writer.
		writer.writeMappedAttribute("table:name", this.name);
		writer.writeMappedAttribute("table:cell-range-address", cellRangeAddress);
		if (baseCellAddress != null) {
			writer.writeMappedAttribute("table:base-cell-address", baseCellAddress);
		}
		// Because the comparison starts from the literal, a null rangeUsableAs does not throw
		// here; it counts as different from none and reaches the writer.
		if (!"none".equals(rangeUsableAs)) {
			writer.writeMappedAttribute("table:range-usable-as", rangeUsableAs);
		}
		writer.writeEndElement();
	}
}
