/*
 * Stores a text:id string and an optional unsigned text:outline-level from the element's
 * attributes and writes them back; the element's content is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SequenceMark extends ElementBase
{
	private String id;

	/**
	 * initDefaults sets 0xFFFFFFFF as the unset marker, and writeTo drops the level attribute for
	 * it.
	 */
	private long outlineLevel;
	
	public SequenceMark(XmlReader2 reader)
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
						id = value;
						return true;

					case 1:
						outlineLevel = parseUnsignedInt(value);
						return true;
				}

				return false;
			}
		});

		// Only attributes are read here, and skipElement passes over the rest of the element.
		skipElement(reader);
	}
	
	public SequenceMark()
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

		writer.writeMappedAttribute("text:id", this.id);
		// Example: an outline level of 4 writes text:outline-level="4", while the sentinel matches
		// after masking and is left out.
		if ((this.outlineLevel & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			writer.writeMappedAttribute("text:outline-level", XmlConvert.formatInt64(this.outlineLevel));

		writer.writeEndElement();
	}

	private static final NameTable attributeKeys = new NameTable("text:id", "text:outline-level");
}
