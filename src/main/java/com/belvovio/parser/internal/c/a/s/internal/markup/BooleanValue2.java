/*
 * Maps an element whose single val attribute holds a boolean. The reader constructor reads val
 * through XmlConvert.toBoolean and skips the element's content. write emits the value back as "1"
 * or "0". If val is absent, the field stays at Java's default of false, and write still emits it
 * as "0".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BooleanValue2 extends ElementBase
{
	private boolean value;

	public BooleanValue2(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
					case 0:
					{
						BooleanValue2.this.value = XmlConvert.toBoolean(value);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		// Only the attribute carries data, so any content inside the element is skipped rather
		// than read.
		skipElement(reader);
	}

	public BooleanValue2()
	{
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// val is written on every call, even when false, unlike the optional attributes in sibling
		// elements; true becomes "1" and false becomes "0".
		writer.writeMappedAttribute("val", (value ? "1" : "0"));
		writer.writeEndElement();
	}

	public final boolean getValue()
	{
		return value;
	}

	public final void setValue(boolean value)
	{
		this.value = value;
	}

	/**
	 * Position 0 here is "val", the index that the handler's case 0 matches.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");
}
