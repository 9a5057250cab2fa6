/*
 * Holds the single gapWidth attribute of an element as an unparsed string, read from an XmlReader2
 * and written back unchanged. Because skipElement runs after the attributes, none of the element's
 * child content is kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GapWidth extends ElementBase
{
	private String gapWidth;

	private static final NameTable attributeNames = new NameTable("gapWidth");

	public GapWidth(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (GapWidth.attributeNames.indexOf(name))
				{
					case 0:
						GapWidth.this.gapWidth = value;
						return true;
					default:
						return false;
				}
			}
		});
		skipElement(reader);
	}

	public GapWidth()
	{
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		// A null value, which comes from a missing attribute or from the no-argument constructor,
		// produces the element with no gapWidth attribute.
		if (gapWidth != null)
			writer.writeMappedAttribute("gapWidth", gapWidth);
		writer.writeEndElement();
	}

	public final void setGapWidth(String value)
	{
		gapWidth = value;
	}
}
