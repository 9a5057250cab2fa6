/*
 * Holds one signed int read from a val attribute, with no child content. The value is 0 when val
 * is absent, and writeContent always writes val through IntFormat, including when it is 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IntValue6 extends ElementBase
{
	private int value;

	public IntValue6(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String valueText)
			{
				switch (ELEMENT_NAMES.indexOf(localName))
				{
				case 0:
					value = IntFormat.parseInt(valueText);
					return true;
				}
				return false;
			}
		});

		// Skips any content, so the reader is past the element when the constructor returns.
		skipElement(reader);
	}

	private static final NameTable ELEMENT_NAMES = new NameTable("val");

	public IntValue6()
	{

	}

	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		// Always written, so a zero value is written out as an explicit val.
		writer.writeMappedAttribute("val", IntFormat.formatInt(value));

		writer.writeEndElement();
	}

	public final int getValue()
	{
		return value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}
}
