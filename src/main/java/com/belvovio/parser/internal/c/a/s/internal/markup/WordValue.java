/*
 * Holds one integer read from a w_Val attribute and written back as w:val, converting through
 * WordFormat in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WordValue extends OoxmlHelper
{
	private int value;

	/**
	 * Reading matches the name w_Val, while writeTo emits w:val.
	 */
	private static final NameTable valueNames = new NameTable("w_Val");

	public WordValue(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String n, String value)
			{
				switch (valueNames.indexOf(n))
				{
					case 0/*w_Val*/:
						WordValue.this.value = WordFormat.parseValue(value);
						return true;

					default:
						return false;
				}
			}
		});
		skipElement(reader);
	}

	public WordValue()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		value = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// A value of 0, the default, is left out. An element read without w_Val, or with one that
		// parses to 0, is written back with no attribute.
		if (value != 0)
			writer.writeMappedAttribute("w:val", WordFormat.formatValue(value));
		writer.writeEndElement();
	}
}
