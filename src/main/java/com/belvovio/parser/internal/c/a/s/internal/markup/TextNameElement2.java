/*
 * Keeps the text:name attribute of an element, skips the element's content, and writes the name
 * back as its only attribute. Nothing sets a default, so the no-argument constructor, or input
 * that lacks the attribute, leaves name null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextNameElement2 extends ElementBase
{
	private String name;

	private static final NameTable nameKey = new NameTable("text:name");

	/**
	 * There is no initDefaults step, so name stays null when the attribute is absent.
	 */
	public TextNameElement2(final XmlReader2 reader)
	{
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String localName, final String value)
			{
				switch (nameKey.indexOf(localName))
				{
					case 0:
					{
						TextNameElement2.this.name = value;
						return true;
					}
					default:
						return false;
				}
			}
		});
		// Only the attribute matters, so the rest of the element is skipped.
		this.skipElement(reader);
	}

	public TextNameElement2()
	{
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Written unconditionally, even while name is still null.
		writer.writeMappedAttribute("text:name", this.name);
		writer.writeEndElement();
	}
}
