/*
 * Holds one integer read from the val attribute of an element and writes it back as that same
 * attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntValue3 extends OoxmlHelper
{
	private int value;

	private static final NameTable valueNames = new NameTable("val");

	public IntValue3(XmlReader2 reader)
	{
		// Defaults are set before attributes are read, so the value stays 0 when val is absent.
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String n, String value)
			{
				switch (valueNames.indexOf(n))
				{
					case 0/*val*/:
						IntValue3.this.value = IntFormat.parseValue(value);
						return true;

					default:
						return false;
				}
			}
		});
		// Attributes are handled first; the class keeps nothing from the element's children.
		skipElement(reader);
	}

	public IntValue3()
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
		// val is written even when it is 0. WordValue, by contrast, leaves its attribute out at
		// its default.
		writer.writeMappedAttribute("val", IntFormat.formatValue(value));
		writer.writeEndElement();
	}
}
