/*
 * Wraps a single val attribute that DaysValueConverter converts between text and int. The field
 * starts at the converter's result for "days", so a missing attribute keeps that value. write
 * always emits val, formatted back through the same converter.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public final class DaysValue extends ElementBase
{
	/**
	 * daysValue is static, so class initialization sets it before any instance can read it here.
	 */
	private int value = daysValue;
	public static final int daysValue = DaysValueConverter.parse("days");

	public DaysValue(XmlReader2 reader)
	{
		// Delegating to the no-argument constructor gives both constructors the same starting
		// value before attributes overwrite it.
		this();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
					case 0:
					{
						DaysValue.this.value = DaysValueConverter.parse(value);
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

	public DaysValue()
	{
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("val", DaysValueConverter.format(value));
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

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");
}
