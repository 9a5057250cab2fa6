/*
 * Reads and writes a reference to a text style by name, keeping only the text:style-name attribute
 * and writing it back when present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

public class TextStyleReference2 extends OoxmlHelper
{
	private String styleName;

	public TextStyleReference2(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						styleName = value;
						return true;

					default:
						return false;
				}
			}
		});

		// Any child content is skipped, so only the attribute survives a read and write.
		skipElement(reader);
	}

	/**
	 * styleName stays null here, so writeElement writes an element with no attribute.
	 */
	public TextStyleReference2()
	{
	}

	@Override
	public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String elementName)
	{
		{
			// Start Text Style Name Reference Group.
			writer.writeStartElement(prefix, elementName, (String) null);

			// Write Style Name.
			if (styleName != null)
				writer.writeMappedAttribute("text:style-name", styleName);

			// End Of Element.
			writer.writeEndElement();
		}
	}

	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable
	(
		"text:style-name"
	);
}
