/*
 * Keeps one string taken from an attribute named "r", skips the element's content, and writes an
 * element carrying just that attribute back out. The no-argument constructor leaves the text null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextRun2 extends OoxmlHelper {
	private String text;
	private static final NameTable runKeys = new NameTable("r");

	public TextRun2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (runKeys.indexOf(name)) {
					case 0:
						text = value;
						break;
					default:
						return false;
				}
				return true;
			}
		});
        // Child nodes are skipped, so only the attribute value survives a read-write round trip.
        skipElement(reader);
	}

	public TextRun2() {
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("r", this.text);
		writer.writeEndElement();
	}
}
