/*
 * Keeps one string attribute, read and written under the qualified name "svg:name". The reader
 * constructor stores the raw text and skips any content. write emits the attribute only when a
 * name was read, so an element read without it is written back empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FontFaceName extends ElementBase
{
	private String name;

	public FontFaceName(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
					case 0:
					{
						// The text is stored exactly as received, with no trimming or conversion.
						FontFaceName.this.name = value;
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		skipElement(reader);
	}

	public FontFaceName()
	{
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (name != null)
		{
			writer.writeMappedAttribute("svg:name", name);
		}
		writer.writeEndElement();
	}

	/**
	 * The handler's local name must equal the full string "svg:name", prefix included, to match
	 * index 0.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("svg:name");
}
