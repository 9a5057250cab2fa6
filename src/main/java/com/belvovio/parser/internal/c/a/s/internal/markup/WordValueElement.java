/*
 * Holds a single string value read from an attribute and writes it back as the w:val attribute of
 * an otherwise empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WordValueElement extends ElementBase
{
	public WordValueElement(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) {
				// The value is stored only for an attribute whose name matches the table entry
				// "w_Val"; no other attribute is taken.
				switch (valueNames.indexOf(name)) {
				case 0:
					WordValueElement.this.value = value;
					return true;
				}
				return false;
			}
		});
		skipElement(reader);
	}

	public WordValueElement() {
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.writeStartElement(prefix, elementName, null);
		// Written on every call, whatever value holds, even when nothing was read.
		writer.writeMappedAttribute("w:val", value);
		writer.writeEndElement();
	}

	private String value;
	private static final NameTable valueNames = new NameTable(new String[] { "w_Val" });
}
