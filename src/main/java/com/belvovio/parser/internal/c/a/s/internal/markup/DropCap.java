/*
 * Reads and writes a drop-capital setting held entirely in four attributes, with no child content.
 * Defaults for length, lines and distance are set first, so missing attributes keep them.
 * writeContent leaves out any attribute still equal to its default, so an unchanged round trip
 * writes only the values that differ.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DropCap extends ElementBase
{
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
		"style:length",
		"style:lines",
		"style:distance",
		"style:style-name"
	);

	private String length;
	private long lines;
	private String distance;
	private String styleName;

	public DropCap(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String valueText)
			{
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
				case 0:
					length = valueText;
					return true;
				case 1:
					lines = parseUnsignedInt(valueText);
					return true;
				case 2:
					distance = valueText;
					return true;
				case 3:
					styleName = valueText;
					return true;
				}
				return false;
			}
		});

		// Any child content is skipped, so the reader is past this element when the constructor
		// returns.
		skipElement(reader);
	}

	public DropCap()
	{
		initDefaults();
	}

	/**
	 * These values are also the defaults that writeContent leaves out; a change here must be
	 * matched in writeContent.
	 */
	private void initDefaults()
	{
		length = "1";
		lines = 1;
		distance = "0cm";
	}

	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		if (!"1".equals(length))
			writer.writeMappedAttribute("style:length", length);

		// Only the low 32 bits are compared, so for example 0x100000001 masks to 1 and is left
		// out.
		if ((lines & 0xFFFFFFFFl) != 1)
			writer.writeMappedAttribute("style:lines", XmlConvert.toString(lines));

		if (!"0cm".equals(distance))
			writer.writeMappedAttribute("style:distance", distance);

		// styleName has no default, so it is written whenever it is set.
		if (styleName != null)
			writer.writeMappedAttribute("style:style-name", styleName);

		writer.writeEndElement();
	}
}
