/*
 * Wraps an element with one signed 32-bit val attribute, which is parsed with XmlConvert.toInt32
 * and always written back, as 0 when never read or set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntValueElement9 extends ElementBase
{
	private int value;
	
	private static final NameTable attributeNames=new NameTable("val");
	
	public IntValueElement9(final XmlReader2 reader) 
	{ 
		readAttributes(reader, new AttributeHandler()
		{
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0: 
						// Qualified with the outer class so the field, not the handler parameter
						// named value, gets the parsed number.
						IntValueElement9.this.value = XmlConvert.toInt32(value); return true;
					default: 
						return false;
				}
			}
		});
		
		// Child content is not read; skipElement moves past it.
		skipElement(reader);
	}
	
	public IntValueElement9()
	{
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName) { 
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("val", XmlConvert.toString(value));
		writer.writeEndElement();
	}	
	
	public final int getValue() { return value; }
	public final void setValue(final int value) 
	{ 
		IntValueElement9.this.value = value; 
	}

}
