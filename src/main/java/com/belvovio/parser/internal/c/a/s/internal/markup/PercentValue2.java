/*
 * Holds an integer val attribute whose default is 100, parsed and formatted with XmlConvert and
 * open to change through its getter and setter. When writing, the attribute is left out if it
 * matches that default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PercentValue2 extends OoxmlHelper
{
	private int value;

	private static final NameTable valueNames = new NameTable("val");

	public PercentValue2(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String n, String value)
			{
				switch (valueNames.indexOf(n))
				{
					case 0/*val*/:
						PercentValue2.this.value = XmlConvert.parseInt(value);
						return true;

					default:
						return false;
				}
			}
		});
		skipElement(reader);
	}

	public PercentValue2()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// Both constructors apply this default, so a new instance and a read element without val
		// each hold 100.
		value = 100;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Only the low 16 bits are compared with 100. A value such as 65636 (0x10064) therefore
		// also has its attribute left out.
		if ((value &0xffff) != 100)
			writer.writeMappedAttribute("val", XmlConvert.formatInteger(value));
		writer.writeEndElement();
	}

	/**
	 * Gets the value.
	 * Corresponds to <val> attribute of Ooxml representation.
	 * Read/write int.
	 */
	public final int getValue()
	{
		return value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}
}
