/*
 * Reads the number:style and number:calendar attributes of an element, discards its content, and
 * writes them back. The style is an int code from NumberStyleConverter. The code for "short" is
 * the default and is omitted on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NumberStyle8 extends OoxmlHelper
{
	private int numberStyle;
	private String calendar;
	/**
	 * Computed once at class load by parsing "short". It is both the default and the value writeTo
	 * suppresses, so an explicit short style in the input is not written back.
	 */
	public static final int SHORT_STYLE = NumberStyleConverter.parse("short");
	
	private static final NameTable ATTRIBUTES = new NameTable
	(
		"number:style",
		"number:calendar"
	);
	
	public NumberStyle8(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTES.indexOf(name))
				{
					case 0:
						NumberStyle8.this.numberStyle = NumberStyleConverter.parse(value);
						return true;
						
					case 1:
						NumberStyle8.this.calendar = value;
						return true;
						
					default:
						return false;
				}
			}
		});
		// Children and text of the element are skipped; only its attributes are kept.
		skipElement(reader);
	}
	
	public NumberStyle8()
	{
		resetDefaults();
	}
	
	private void resetDefaults()
	{
		numberStyle = SHORT_STYLE;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		if (numberStyle != SHORT_STYLE)
			writer.writeAttribute("number:style", NumberStyleConverter.format(numberStyle));
		
		// The calendar is written only when one was read or set; null leaves out both the
		// attribute and any namespace declaration.
		if (calendar != null)
		{
			// Declare the data style namespace if it is not in scope yet
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
				writer.writeQualifiedAttribute("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
			writer.writeAttribute("number:calendar", calendar);
		}
		
		writer.writeEndElement();
	}
}
