/*
 * Reads and writes an element that carries one m:val attribute holding a small integer. The
 * reading constructor parses the attribute and then skips the element's content, and writeTo
 * always emits the attribute, so an instance built without a reader writes 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class MathValue extends OoxmlHelper {
	/**
	 * As a Java byte this holds only -128 to 127, and it stays 0 unless an m:val attribute is read
	 * or setValue is called.
	 */
	private byte value;

	public MathValue(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // m:val
					MathValue.this.value = XmlConvert.parseByte(value);
					return true;
				default:
					return false;
				}
			}
		});
		skipElement(reader);
	}

	private static final NameTable attributeNames = new NameTable("m:val");

	public MathValue() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		// No default is left out here: 0 is written as well.
		writer.writeMappedAttribute("m:val", XmlConvert.toXmlString(this.value));
		writer.writeEndElement();
	}

	public final byte getValue() {
		return value;
	}

	public final void setValue(byte value) {
		this.value = value;
	}
}
