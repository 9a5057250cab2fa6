/*
 * Holds an int val attribute that AutoValueConverter parses and formats. The converter's result
 * for "auto" is both the default and the marker for "leave the attribute out". resetDefaults runs
 * before attributes are read, so an element without val reads back as autoValue. write omits val
 * while the value still equals autoValue, so a read-then-write round trip does not add the
 * attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

public class IntegerValue extends ElementBase
{
	private int value;
	/**
	 * Computed once when the class loads, and shared by the default, the reader and the omission
	 * test.
	 */
	public static final int autoValue =  AutoValueConverter.parse("auto");

	public IntegerValue(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
					case 0:
					{
						// Every value goes through the converter, including "auto" itself, which
						// yields autoValue and is therefore omitted again on write.
						IntegerValue.this.value = AutoValueConverter.parse(value);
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

	public IntegerValue()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		value = autoValue;
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// A value set to autoValue through setValue is treated the same as one never set: no val
		// is written.
		if (value != autoValue)
		{
			writer.writeMappedAttribute("val", AutoValueConverter.format(value));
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

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

	private void initDefaults() {
		this.value = 100;
	}
	@Override
	public void writeXml(final String prefix, final TransitionalUriWriter writer, final String localName) {
		writer.writeStartElement(prefix, localName, null);
		// The attribute is left out only while the value equals the auto default, which is what a
		// missing attribute reads back as.
		if (this.value != autoValue) {
			writer.writeMappedAttribute("val", XmlConvert.formatInt(this.value));
		}
		writer.writeEndElement();
	}}
