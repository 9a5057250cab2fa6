/*
 * Holds a single integer val attribute that defaults to 0. The reading constructor parses val and
 * skips the rest of the element, and writeElement omits val when it equals zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ZeroIntValueElement extends OoxmlHelper
{
	private int val;
	private static final NameTable ATTRIBUTES = new NameTable("val");
	
	public ZeroIntValueElement(final XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, (name, value) ->
		{
			switch (ATTRIBUTES.indexOf(name))
			{
				case 0:
				{
					val = XmlConvert.parseInt(value);
					return true;
				}
				default:
				{
					return false;
				}
			}
		});
		
		// Child content is skipped, not kept.
		skipElement(reader);
	}
	
	public ZeroIntValueElement()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		// Matches the test in writeElement, so an untouched element writes no attribute.
		val = 0;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Only the low 16 bits are compared: 65536 masks to 0 and is omitted, while 3 is written
		// as "3".
		if ((val & 65535) != 0)
		{
			// Written through the unsigned formatter.
			writer.writeMappedAttribute("val", XmlConvert.formatUnsigned(val));
		}
		writer.writeEndElement();
	}
	
	public final int getVal()
	{
		return val;
	}
	
	public final void setVal(int value)
	{
		val = value;
	}
}
