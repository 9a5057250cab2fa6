/*
 * Holds a text:string-value string and an optional unsigned text:outline-level, both read from
 * attributes, and skips the element's content. writeTo always writes the string value and writes
 * the level only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OutlineMark extends ElementBase
{
	private String stringValue;

	/**
	 * 0xFFFFFFFF marks an absent level, so that value itself is never written.
	 */
	private long outlineLevel;
	
	public OutlineMark(XmlReader2 reader)
	{
		initDefaults();
		
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String key, String value)
			{
				switch (attributeKeys.indexOf(key))
				{
					case 0:
						stringValue = value;
						return true;

					case 1:
						outlineLevel = parseUnsignedInt(value);
						return true;
				}

				return false;
			}
		});

		// The reader is moved past the rest of this element once the attributes are read.
		skipElement(reader);
	}
	
	public OutlineMark()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		this.outlineLevel = 0xFFFFFFFFL;
	}
	

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		writer.writeMappedAttribute("text:string-value", stringValue);
		// Masking keeps the low 32 bits before the sentinel test; level 2 writes "2", and the
		// default writes nothing.
		if ((this.outlineLevel & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			writer.writeMappedAttribute("text:outline-level", XmlConvert.formatInt64(this.outlineLevel));

		writer.writeEndElement();
	}

	private static final NameTable attributeKeys = new NameTable("text:string-value", "text:outline-level");
}
