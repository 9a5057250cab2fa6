/*
 * Reads the thruBlk attribute of an element, skips the rest of the element, and writes the flag
 * back only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Element carrying the thruBlk flag attribute.
 */
public class ThruBlackFlag extends ElementBase
{
	private boolean thruBlack;
	private static final NameTable ELEMENT_NAMES = new NameTable("thruBlk");

	public ThruBlackFlag(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ELEMENT_NAMES.indexOf(name))
				{
					case 0:
					{
						thruBlack = XmlConvert.toBoolean(value);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		// Consumes any content of the element so the reader ends past it.
		skipElement(reader);
	}

	public ThruBlackFlag()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		thruBlack = false;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// A false flag writes nothing, so the attribute, when present, is always "1".
		if (thruBlack)
		{
			writer.writeMappedAttribute("thruBlk", thruBlack ? "1" : "0");
		}
		writer.writeEndElement();
	}

	/**
	 * Gets the thruBlack flag.
	 */
	public final boolean isThruBlack()
	{
		return thruBlack;
	}

	/**
	 * Sets the thruBlack flag.
	 */
	public final void setThruBlack(boolean value)
	{
		// Setting false removes the attribute from the next write.
		this.thruBlack = value;
	}
}
