/*
 * Reads an element's single unsigned val attribute into a long and writes it back unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Element with a single unsigned integer "val" attribute.
*/
public class LongValue extends OoxmlHelper {
	
	private long value;
	
	/* Attribute constants */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");
	
	public LongValue(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						// The outer class is named because the handler's parameter called value
						// hides the field.
						LongValue.this.value = parseUnsignedInt(value);
						return true;
					default:
						return false;
				}
			}
		});
		
		// Attributes are the only content read; the reader then goes to skipElement.
		skipElement(reader);
	}
	
	public LongValue() {
	}
	
	public void writeElement(String namespaceURI, TransitionalUriWriter writer,
			String localName) {
		writer.writeStartElement(namespaceURI, localName, null);
		// val is written every time, so a LongValue that was never given a value writes 0.
		writer.writeMappedAttribute("val", XmlConvert.toString(value));
		writer.writeEndElement();
	}
	
	public final long getValue() {
		return value;
	}
	public final void setValue(long value) {
		this.value = value;
	}
}
