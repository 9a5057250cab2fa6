/*
 * Reads and writes an element that carries a style type and a string value as w:type and w:val
 * attributes. Any content after the attributes is skipped, and writeTo omits the type when it is 0
 * and the value when it is null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TypeValue extends ElementBase {
	private int type;
	private String value;

	/**
	 * Attribute names as the reader reports them, the same w: form that writeTo uses.
	 */
	private static final NameTable NAMES = new NameTable(new String[]{"w:type", "w:val"});

	public TypeValue(XmlReader2 reader) {initType();

		readAttributes(reader, new ElementBase.AttributeHandler() {
			
			@Override
			public boolean handle(String attributeName, String attributeValue) {
				switch (NAMES.indexOf(attributeName)) {
				case 0:
					type = StyleTypeConverter.parse(attributeValue);
					return true;
				case 1:
					value = attributeValue;
					return true;
				default:
					return false;
				}
			}
		});

		// Content is never parsed; skipElement passes over it after the attributes.
		skipElement(reader);
	}

	public TypeValue() {initType();}

	/**
	 * 0 is the unset type, so a parsed type that maps to 0 is not written back.
	 */
	private void initType() {type = 0;}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, final String name){
		writer.writeStartElement(prefix, name, null);

		if (type != 0) {
			writer.writeMappedAttribute("w:type", StyleTypeConverter.toXmlValue(type));
		}

		if (value != null) {
			writer.writeMappedAttribute("w:val", value);
		}

		writer.writeEndElement();
	}

}
