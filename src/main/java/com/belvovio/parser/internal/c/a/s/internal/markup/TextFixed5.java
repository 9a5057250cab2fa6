/*
 * Reads and writes a field element that has an optional text:fixed flag and text content. The flag
 * is a three-state byte: -1 means the attribute was absent, 1 is written as "true" and any other
 * value as "false". Reading parses the attributes and then walks child nodes by hand to this
 * element's end tag, skipping child elements and joining text and whitespace nodes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * This element specifies whether the field content is fixed, and holds its text.
 */
public class TextFixed5 extends OoxmlHelper
{
	/**
	 * Holds -1 when unset, otherwise the result of parseBoolean.
	 */
	private byte fixed;
	private String text;
	
	private static final NameTable attributes = new NameTable(
		new String[]{
			"text:fixed" // 0x00000000
		});
	
	public TextFixed5(XmlReader2 reader)
	{
		resetFixed();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributes.indexOf(name)) {
				case 0x00000000:
					TextFixed5.this.fixed = parseBoolean(value);
					return true;
				}
				return false;
			}
		});
		
		// A self-closing element has no content, so text stays null.
		if (reader.isEmptyElement())
			return;
		
		String elementName = reader.getLocalName();
		
		boolean skipped = false;
		
		// after a skip the reader already stands on the next node, so no read is needed
		while (skipped || reader.read())
		{
			skipped = false;
			
			// Node type 15 is an end element in the System.Xml numbering mirrored here; 1 is an
			// element, and 3, 13 and 14 are text and whitespace kinds.
			if (reader.getNodeType() == 15
				&& StringHelper.areEqual(reader.getLocalName(), elementName))
				break;
			
			if (reader.getNodeType() == 1)
				switch (attributes.indexOf(reader.getLocalName())) {
				default:
					reader.skip();
					skipped = true;
					break;
				}
			else if (reader.getNodeType() == 3
				|| reader.getNodeType() == 13
				|| reader.getNodeType() == 14)
				text = StringHelper.concat(text, reader.readString());
		}
	}
	
	public TextFixed5() {
		resetFixed();
	}
	
	private void resetFixed() {
		// -1 marks the attribute as absent, so write leaves it out.
		fixed = (byte)-1;
	}
	
	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		// For example, fixed 1 writes "true" and fixed 0 writes "false".
		if (this.fixed != (byte)-1)
			writer.writeMappedAttribute("text:fixed", (fixed == 1) ? "true" : "false");
		
		// Null text writes no text node.
		if (this.text != null)
			writer.writeString(this.text);
		
		writer.writeEndElement();
	}
}
