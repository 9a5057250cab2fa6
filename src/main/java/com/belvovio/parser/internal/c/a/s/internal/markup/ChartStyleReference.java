/*
 * Reads and writes an element whose only modelled attribute is chart:style-name. The reading
 * constructor keeps that attribute, lets any other attribute fall through by returning false, and
 * then skips the element's remaining content. writeTo and writeElement produce the same output,
 * with the attribute only when a style name is held.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartStyleReference extends OoxmlHelper {
	private String styleName;

	public ChartStyleReference(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // chart:style-name
					styleName = value;
					return true;
				default:
					return false;
				}
			}
		});
		// Runs after the attribute pass, so any child content is passed over because this class
		// keeps none of it.
		skipElement(reader);
	}

	private static final NameTable attributeNames = new NameTable("chart:style-name");

	/**
	 * Leaves styleName null, so writing this instance emits an element with no attributes.
	 */
	public ChartStyleReference() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		if (styleName != null)
			writer.writeMappedAttribute("chart:style-name", styleName);
		writer.writeEndElement();
	}

	static {
		ATTRIBUTE_NAMES = new NameTable("chart:style-name");
	}

	private static final NameTable ATTRIBUTE_NAMES;

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		if (styleName != null)
			writer.writeMappedAttribute("chart:style-name", styleName);

		writer.writeEndElement();
	}
}
