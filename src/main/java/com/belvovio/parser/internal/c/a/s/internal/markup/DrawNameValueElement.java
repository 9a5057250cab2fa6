/*
 * Reads the draw:name and draw:value attributes of an element, skipping its content, and writes
 * them back as an element with no content. Both values can also be set directly, and draw:value is
 * written only when it is not null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawNameValueElement extends OoxmlHelper
{
	public DrawNameValueElement(final XmlReader2 reader) {
		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(final String attrName, final String attrValue) {
				switch (DrawNameValueElement.attributeNames.getIndex(attrName)) {
					case 0: {
						DrawNameValueElement.this.name = attrValue;
						return true;
					}
					case 1: {
						DrawNameValueElement.this.value = attrValue;
						return true;
					}
					default: {
						return false;
					}
				}
			}
		});
		// Everything inside the element is skipped, so only the two attributes are kept.
		this.skipElement(reader);
	}
	
	public DrawNameValueElement() {
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
		writer.writeStartElement(prefix, localName, null);
		// draw:name is written without a null check, unlike draw:value.
		writer.writeMappedAttribute("draw:name", this.name);
		if (this.value != null) {
			writer.writeMappedAttribute("draw:value", this.value);
		}
		writer.writeEndElement();
	}
	
	public final String getName() {
		return this.name;
	}
	
	/**
	 * Sets the draw:name value that writeElement writes.
	 */
	public final void parseLong(final String value) {
		this.name = value;
	}
	
	public final String getValue() {
		return this.value;
	}
	
	public final void setValue(final String value) {
		this.value = value;
	}
	
	private String name;
	private String value;
	private static final NameTable attributeNames;
	
	static {
		// Case 0 is draw:name and case 1 is draw:value, following this order.
		attributeNames = new NameTable(new String[] { "draw:name", "draw:value" });
	}
}
