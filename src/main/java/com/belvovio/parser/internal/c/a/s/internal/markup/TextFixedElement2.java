/*
 * Reads an optional text:fixed flag and the element's text content, then writes both back. After
 * the attribute, the reading constructor walks the nodes itself, appending text and skipping child
 * elements, until it reaches the end element with the same local name. writeTo emits each part
 * only when it was given.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextFixedElement2 extends OoxmlHelper {
	/**
	 * -1 means there was no text:fixed attribute. Otherwise this holds the parseBoolean result,
	 * which is written as true only when it is 1.
	 */
	private byte fixed;
	private String text;

	private static final NameTable FIXED_ATTRIBUTE_NAMES =
		new NameTable(
	/* 0 */"text:fixed"
);

	public TextFixedElement2(final XmlReader2 reader) {
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (FIXED_ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: /* text:fixed */
						fixed = parseBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});
		// A self-closing element has no end element for the loop to stop at.
		if (reader.isEmptyElement()) {
			return;
		}
		String elementName = reader.getLocalName();
		// This is set after skip(), which already leaves the reader on the next node. The loop
		// condition then examines that node instead of calling read() and stepping over it.
		boolean isNode = false;
		// collect the text content, skipping child elements, until the matching end element
		while ((isNode && !reader.isEof()) || reader.read()) {
			isNode = false;
			if (reader.getNodeType() == 1) {
				switch (FIXED_ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					default:
						reader.skip();
						isNode = true;
						break;
				}
			} else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
				text = StringHelper.concat(text, reader.getValue());
			} else if (reader.getNodeType() == 15) {
				if (StringHelper.areEqual(reader.getLocalName(), elementName)) {
					break;
				}
			}
		}
	}

	public TextFixedElement2() {
		resetDefaults();
	}

	private void resetDefaults() {
		fixed = -1;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		if (fixed != -1) {
			writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");
		}
		if (text != null) {
			// Written as escaped text content.
			writer.writeString(text);
		}
		writer.writeEndElement();
	}
}
