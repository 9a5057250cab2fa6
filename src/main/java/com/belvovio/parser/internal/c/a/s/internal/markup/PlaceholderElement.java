/*
 * Reads a placeholder's type and description from attributes, then gathers text from the element
 * body into extraContent. The body is walked the same way as in the form control element.
 * writeElement always writes the type, by turning the stored int back into a name. The description
 * and text are written only when they were set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

public class PlaceholderElement extends OoxmlHelper {
	/**
	 * Converted from text by ObjectType.parse and back by ObjectType.toName.
	 */
	private int placeholderType;
	private String description;
	private String extraContent;

	private static final NameTable attributeNames = new NameTable(new String[] { "text:placeholder-type", "text:description" });

	public PlaceholderElement(XmlReader reader) {
		// Sets type 0 first, so markup with no text:placeholder-type keeps it.
		this.resetDefaults();

		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // text:placeholder-type
					placeholderType = ObjectType.parse(value);
					return true;
				case 1: // text:description
					description = value;
					return true;
				default:
					return false;
				}
			}
		});

		if (reader.c9()) {
			return;
		}

		// Collect the text content up to the matching end element; child elements are skipped.
		String elementName = reader.it();
		// When set, the next loop test calls hk() rather than po(), after j3() was used on a child
		// element.
		boolean skipped = false;
		while ((skipped && !reader.hk() || reader.po())
				&& (reader.b4() != 15 || !sz.v6(reader.it(), elementName))) {
			skipped = false;
			if (reader.b4() == 1) {
				switch (attributeNames.indexOf(reader.it())) {
				default:
					reader.j3();
					skipped = true;
					continue;
				}
			}
			if (reader.b4() != 3 && reader.b4() != 13 && reader.b4() != 14) {
				continue;
			}
			// Each piece from kx() is combined into extraContent through sz.w9, starting from
			// null.
			extraContent = sz.w9(extraContent, reader.kx());
		}
	}

	public PlaceholderElement() {
		this.resetDefaults();
	}

	private void resetDefaults() {
		this.placeholderType = 0;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		// Written on every call, even when the type was left at 0.
		writer.writeMappedAttribute("text:placeholder-type", ObjectType.toName(placeholderType));
		if (description != null) {
			writer.writeMappedAttribute("text:description", description);
		}
		if (extraContent != null) {
			writer.writeString(extraContent);
		}
		writer.writeEndElement();
	}
}
