/*
 * Reads one enumerated val attribute and stores it as a MinMaxConverter code. Both constructors
 * start from minMaxCode, the code for minMax, and writeTo writes val only when the value differs
 * from it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MinMaxValue extends ElementBase
{
	private int value;

	public MinMaxValue(XmlReader2 reader)
	{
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
						// Worked case: val="minMax" parses to minMaxCode, so a later writeTo
						// leaves val out and writes an element with no attributes.
						MinMaxValue.this.value = MinMaxConverter.parse(value);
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

	public MinMaxValue()
	{
		initValue();
	}

	private void initValue()
	{
		value = minMaxCode;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// the default value is not written
		if (value != minMaxCode)
		{
			writer.writeMappedAttribute("val", MinMaxConverter.format(value));
		}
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

	private static final NameTable attributeNames = new NameTable("val");

	/**
	 * Computed once at class load from the converter, so initValue and writeTo share the same
	 * default.
	 */
	public static final int minMaxCode = MinMaxConverter.parse("minMax");
}
