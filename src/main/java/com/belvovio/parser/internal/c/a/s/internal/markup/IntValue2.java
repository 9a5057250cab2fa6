/*
 * Reads a single integer val attribute and writes it back. val is written on every call to
 * writeTo, even while it still holds the -1 set by initValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntValue2 extends ElementBase
{
	private int value;

	public IntValue2(XmlReader2 reader)
	{
		// -1 is set first, so an element without val reads as -1; an element with val="7" stores
		// 7.
		initValue();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
					{
						IntValue2.this.value = XmlConvert.parseInt(value);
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

	public IntValue2()
	{
		initValue();
	}

	private void initValue()
	{
		value = -1;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		writer.writeMappedAttribute("val", XmlConvert.formatInt(value));

		writer.writeEndElement();
	}

	public final int getValue()
	{
		return value;
	}

	/**
	 * Replaces the value after construction, for example on an instance made with the no-argument
	 * constructor.
	 */
	public final void setValue(int value)
	{
		this.value = value;
	}

	private static final NameTable attributeNames = new NameTable("val");
}
