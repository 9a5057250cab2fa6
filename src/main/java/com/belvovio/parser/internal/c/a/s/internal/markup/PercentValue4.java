/*
 * Holds one integer val attribute that defaults to 150. It is read from the element's attributes
 * and written back only when it differs from that default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PercentValue4 extends ElementBase
{
	private int value;

	public final int getVal()
	{
		return this.value;
	}

	/**
	 * Setting 150 makes writeTo leave the attribute out.
	 */
	public final void setVal(int value)
	{
		this.value = value;
	}
	
	public PercentValue4(XmlReader2 reader)
	{
		initDefault();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String key, String value)
			{
				switch (valueKeys.indexOf(key))
				{
					case 0:
						PercentValue4.this.value = XmlConvert.parseInt32(value);
						return true;
				}

				return false;
			}
		});

		// Any content after the attributes is skipped, since only val is read.
		skipElement(reader);
	}
	
	public PercentValue4()
	{
		initDefault();
	}

	private void initDefault()
	{
		this.value = 150;
	}
	

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// Only the low 16 bits are compared with 150: a value of 100 writes val="100", and the
		// default 150 writes nothing.
		if ((this.value & 0xFFFF) != 150)
			writer.writeMappedAttribute("val", XmlConvert.formatInt32(this.value));
		
		writer.writeEndElement();
	}

	private static final NameTable valueKeys = new NameTable("val");
}
