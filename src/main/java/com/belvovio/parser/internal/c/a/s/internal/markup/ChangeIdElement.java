/*
 * Models an element that carries only a text:change-id attribute. The reading constructor captures
 * that attribute and ignores the element's content, and writeTo emits an empty element with the
 * attribute under the caller's namespace and name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChangeIdElement extends OoxmlHelper {
	private String changeId;

	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
	/* 0 */"text:change-id");

	public ChangeIdElement(final XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: /* text:change-id */
						changeId = value;
						return true;
					default:
						return false;
				}
			}
		});
		// This runs after the attributes are read, so the rest of the element is passed over
		// rather than parsed.
		skipElement(reader);
	}

	public ChangeIdElement() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		// The attribute is passed on every call, so an instance built with the no-argument
		// constructor hands a null changeId to the writer.
		writer.writeMappedAttribute("text:change-id", changeId);
		writer.writeEndElement();
	}
}
