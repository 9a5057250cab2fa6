/*
 * Holds one unsigned 32-bit value read from a val attribute, with a default of 100. writeContent
 * leaves val out when the value equals that default, so an element read without val, or with val
 * equal to 100, is written back with no attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LongValue2 extends ElementBase
{
	private long value;

	public LongValue2(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String valueText)
			{
				switch (ELEMENT_NAMES.indexOf(localName))
				{
				case 0:
					value = parseUnsignedInt(valueText);
					return true;
				}
				return false;
			}
		});

		skipElement(reader);
	}

	private static final NameTable ELEMENT_NAMES = new NameTable("val");

	public LongValue2()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// 100 is both the value used when val is absent and the value that writeContent leaves
		// out.
		value = 100;
	}

	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		// Only the low 32 bits are compared: setValue(4294967396), which is 0x100000064, masks to
		// 100 and is left out.
		if ((value & 0xFFFFFFFFl) != 100)
			writer.writeMappedAttribute("val", XmlConvert.toString(value));

		writer.writeEndElement();
	}

	public final long getValue()
	{
		return value;
	}

	/**
	 * No range check is made; any long is stored as given.
	 */
	public final void setValue(long value)
	{
		this.value = value;
	}
}
