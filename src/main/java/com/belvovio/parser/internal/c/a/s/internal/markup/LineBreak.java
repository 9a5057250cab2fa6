/*
 * Reads and writes an element with two enumerated attributes, type and clear, each converted by
 * its own mapper, BreakType or BreakClear. Only attributes are read; skipElement then handles the
 * rest of the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LineBreak
	extends ElementBase
{
	/**
	 * Both fields start at 0 through initDefaults, and writeTo treats 0 as not set.
	 */
	private int type;
	private int clear;
	private static final NameTable attributeNames = new NameTable("w_Type", "w_Clear");

	public LineBreak(final XmlReader2 reader)
	{
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
					{
						type = BreakType.parse(value);
						return true;
					}
					case 1:
					{
						clear = BreakClear.parse(value);
						return true;
					}
					default:
						break;
				}
				return false;
			}
		});
		this.skipElement(reader);
	}

	public LineBreak()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		type = 0;
		clear = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter wr, String name)
	{
		wr.writeStartElement(prefix, name, null);
		// An attribute is written only when nonzero. A parsed value that BreakType.parse maps to 0
		// is therefore dropped on output, the same as a missing attribute.
		if (type != 0)
		{
			wr.writeMappedAttribute("w:type", BreakType.format(type));
		}
		if (clear != 0)
		{
			wr.writeMappedAttribute("w:clear", BreakClear.format(clear));
		}
		wr.writeEndElement();
	}
}
