/*
 * Holds nine integer attributes: a single cell position plus a start and an end position, each
 * given as column, row and table. They are read with XmlConvert.toInt32 and written back with
 * formatInt32. Zero is both the default and the marker for an absent attribute, so resetDefaults
 * zeroes every field and writeTo writes only the non-zero ones. The element's content is skipped
 * after reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableRangeBoundsElement extends OoxmlHelper {
	/**
	 * All nine fields follow the same rule: a value of 0, whether defaulted or parsed from input,
	 * produces no attribute on write.
	 */
	private int column;
	private int row;
	private int table;
	private int startColumn;
	private int startRow;
	private int startTable;
	private int endColumn;
	private int endRow;
	private int endTable;

	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
	/* 0 */"table:column",
	/* 1 */"table:row",
	/* 2 */"table:table",
	/* 3 */"table:start-column",
	/* 4 */"table:start-row",
	/* 5 */"table:start-table",
	/* 6 */"table:end-column",
	/* 7 */"table:end-row",
	/* 8 */"table:end-table");

	public TableRangeBoundsElement(final XmlReader2 reader) {
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: /* table:column */
						// Each attribute is parsed on its own. Nothing checks that a start
						// precedes its end or that the values are non-negative.
						column = XmlConvert.toInt32(value);
						return true;
					case 1: /* table:row */
						row = XmlConvert.toInt32(value);
						return true;
					case 2: /* table:table */
						table = XmlConvert.toInt32(value);
						return true;
					case 3: /* table:start-column */
						startColumn = XmlConvert.toInt32(value);
						return true;
					case 4: /* table:start-row */
						startRow = XmlConvert.toInt32(value);
						return true;
					case 5: /* table:start-table */
						startTable = XmlConvert.toInt32(value);
						return true;
					case 6: /* table:end-column */
						endColumn = XmlConvert.toInt32(value);
						return true;
					case 7: /* table:end-row */
						endRow = XmlConvert.toInt32(value);
						return true;
					case 8: /* table:end-table */
						endTable = XmlConvert.toInt32(value);
						return true;
					default:
						return false;
				}
			}
		});
		// This runs after the attributes, so the reader passes over the rest of the element and
		// any child content is not kept.
		skipElement(reader);
	}

	public TableRangeBoundsElement() {
		resetDefaults();
	}

	/**
	 * Sets every field to the 0 that writeTo treats as absent.
	 */
	private void resetDefaults() {
		column = 0;
		row = 0;
		table = 0;
		startColumn = 0;
		startRow = 0;
		startTable = 0;
		endColumn = 0;
		endRow = 0;
		endTable = 0;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		// For example, table:column="0" is read as 0 and dropped on write, while "5" is read as 5
		// and written back as 5.
		if (column != 0) {
			writer.writeMappedAttribute("table:column", XmlConvert.formatInt32(column));
		}
		if (row != 0) {
			writer.writeMappedAttribute("table:row", XmlConvert.formatInt32(row));
		}
		if (table != 0) {
			writer.writeMappedAttribute("table:table", XmlConvert.formatInt32(table));
		}
		if (startColumn != 0) {
			writer.writeMappedAttribute("table:start-column", XmlConvert.formatInt32(startColumn));
		}
		if (startRow != 0) {
			writer.writeMappedAttribute("table:start-row", XmlConvert.formatInt32(startRow));
		}
		if (startTable != 0) {
			writer.writeMappedAttribute("table:start-table", XmlConvert.formatInt32(startTable));
		}
		if (endColumn != 0) {
			writer.writeMappedAttribute("table:end-column", XmlConvert.formatInt32(endColumn));
		}
		if (endRow != 0) {
			writer.writeMappedAttribute("table:end-row", XmlConvert.formatInt32(endRow));
		}
		if (endTable != 0) {
			writer.writeMappedAttribute("table:end-table", XmlConvert.formatInt32(endTable));
		}
		writer.writeEndElement();
	}
}
