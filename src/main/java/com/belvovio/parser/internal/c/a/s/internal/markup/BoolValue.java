/*
 * Reads one integer attribute from an element through readAttributes, and writes it back as
 * "w:val". The no-argument constructor leaves the value at 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BoolValue
	extends ElementBase
{
	/**
	 * Set by XmlConvert.parse only when the attribute is found, so it stays 0 when the attribute
	 * is absent.
	 */
	private int value;
	private static final NameTable valueName = new NameTable("w_Val");

	public BoolValue(final XmlReader2 reader)
	{
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (valueName.indexOf(name))
				{
					case 0:
					{
						BoolValue.this.value = XmlConvert.parse(value);
						return true;
					}
					default:
						break;
				}
				return false;
			}
		});
		this.skipElement(reader);
	}

	public BoolValue()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter wr, String name)
	{
		wr.writeStartElement(prefix, name, null);
		// Always written, even when the value is still 0, so an attribute missing on input becomes
		// explicit on output.
		wr.writeMappedAttribute("w:val", XmlConvert.format(value));
		wr.writeEndElement();
	}
}
