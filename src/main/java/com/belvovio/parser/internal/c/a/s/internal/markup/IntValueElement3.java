/*
 * Holds a single integer val attribute that defaults to 5. The reading constructor parses val and
 * skips the rest of the element, and writeElement omits val when it matches the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntValueElement3 extends OoxmlHelper
{
	private int val;
	private static final NameTable ATTRIBUTES = new NameTable("val");
	
	public IntValueElement3(final XmlReader2 reader)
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
		
		// Any child content is skipped, not kept.
		skipElement(reader);
	}
	
	public IntValueElement3()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		// The same default writeElement tests for, so an untouched element writes no attribute.
		val = 5;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Only the low 16 bits are compared: 65541 masks to 5 and is omitted, while 6 is written
		// as "6".
		if ((val & 65535) != 5)
		{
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
