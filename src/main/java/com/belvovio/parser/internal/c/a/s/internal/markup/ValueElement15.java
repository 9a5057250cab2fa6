/*
 * Carries a single val attribute as a raw string, read from an element whose content is skipped,
 * and writes it back. val is written unconditionally and can be read or replaced through the
 * getter and setter.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ValueElement15 extends OoxmlHelper
{
	private String value;
	
	private static final NameTable ATTRIBUTES = new NameTable
	(
		"val"
	);
	
	public ValueElement15(XmlReader2 reader)
	{
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTES.indexOf(name))
				{
					case 0:
						ValueElement15.this.value = value;
						return true;
						
					default:
						return false;
				}
			}
		});
		// Children and text are discarded; only the attribute survives a round trip.
		skipElement(reader);
	}
	
	public ValueElement15()
	{
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		writer.writeAttribute("val", value);
		
		writer.writeEndElement();
	}
	
	public final String getValue()
	{
		return value;
	}
	
	public final void setValue(String value)
	{
		this.value = value;
	}
}
