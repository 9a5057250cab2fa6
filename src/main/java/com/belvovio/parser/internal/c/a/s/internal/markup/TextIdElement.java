/*
 * Wraps a single text:id attribute: the reader constructor stores it and hands the reader to
 * skipElement, and writeElement writes it back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
Element carrying a text:id attribute.
*/
public class TextIdElement extends ElementBase
{
	/**
	 * Stays null when built without a reader or when the attribute is missing, since this class
	 * has no resetDefaults.
	 */
	private String textId;
	
	private static final NameTable attributeNames = new NameTable(
		"text:id"
		);

	public TextIdElement(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String attributeName, String attributeValue) {
				switch (attributeNames.indexOf(attributeName))
				{
					case 0:
					{
						textId = attributeValue;
						return true;
					}
					
					default:
						return false;
				}
			}});
		skipElement(reader);
	}

	/**
	Initializes a new instance of the <see cref="TextIdElement"/> class.
	*/
	public TextIdElement()
	{
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// Written on every call, even when textId is null.
		writer.writeMappedAttribute("text:id", textId);
		
		writer.writeEndElement();
	}
}
