/*
 * Carries four style-name attributes from the table and text namespaces. They are read as plain
 * strings with the element's content skipped, and all four are written back on every call. Only
 * the table style name and the text style name have getters; the two paragraph style names are
 * only read and written back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableStyleElement extends OoxmlHelper {
	/**
	 * Each field stays null when its attribute is absent, and the no-argument constructor leaves
	 * all four null.
	 */
	private String tableStyleName;
	private String tableParagraphStyleName;
	private String textStyleName;
	private String textParagraphStyleName;

	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
	/* 0 */"table:style-name",
	/* 1 */"table:paragraph-style-name",
	/* 2 */"text:style-name",
	/* 3 */"text:paragraph-style-name");

	public TableStyleElement(final XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: /* table:style-name */
						tableStyleName = value;
						return true;
					case 1: /* table:paragraph-style-name */
						tableParagraphStyleName = value;
						return true;
					case 2: /* text:style-name */
						textStyleName = value;
						return true;
					case 3: /* text:paragraph-style-name */
						textParagraphStyleName = value;
						return true;
					default:
						return false;
				}
			}
		});
		// This consumes the rest of the element after the attributes, so any child content is
		// dropped.
		skipElement(reader);
	}

	public TableStyleElement() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		// Unlike the optional attributes in the sibling elements, there are no null checks here:
		// every field is passed to the writer, whether set or not.
		writer.writeMappedAttribute("table:style-name", tableStyleName);
		writer.writeMappedAttribute("table:paragraph-style-name", tableParagraphStyleName);
		writer.writeMappedAttribute("text:style-name", textStyleName);
		writer.writeMappedAttribute("text:paragraph-style-name", textParagraphStyleName);
		writer.writeEndElement();
	}

	public final String getTableStyleName() {
		return tableStyleName;
	}

	public final String getTextStyleName() {
		return textStyleName;
	}
}
