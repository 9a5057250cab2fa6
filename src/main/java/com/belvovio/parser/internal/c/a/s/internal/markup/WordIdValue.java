/*
 * Reads a Word element holding an unsigned value and an optional integer id from attributes, skips
 * its content, and writes both back. The id is written only when it is non-zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class WordIdValue extends OoxmlHelper
{
	private int id;
	/**
	 * Stored as long so that unsigned 32-bit values above Integer.MAX_VALUE fit.
	 */
	private long value;

	private static final NameTable attributeNames = new NameTable("w_Val", "w_Id");

	public WordIdValue(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
			@Override
			public boolean handle(String name, String text) {
				switch (attributeNames.indexOf(name))
				{
					case 0 :
						value = parseUnsignedInt(text);
						return true;
					case 1 :
						id = XmlConvert.toInt32(text);
						return true;
					default :
						return false;
				}
			}
		});

		skipElement(reader);
	}

	public WordIdValue()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		id = 0;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(namespace, elementName, null);

		// val is always written. An id of 0, whether it is the default or was read from markup, is
		// dropped on output.
		writer.writeMappedAttribute("w:val", XmlConvert.toUnsignedString(value));

		if (id != 0)
		{
			writer.writeMappedAttribute("w:id", XmlConvert.toString(id));
		}

		writer.writeEndElement();
	}
}
