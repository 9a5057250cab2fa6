/*
 * Holds a single byte that is read from the val attribute of an element with XmlConvert.toByte and
 * written back as that attribute. The reading constructor sets the default, applies any val
 * attribute, and then skips the element's remaining content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Byte value element.
 
*/
public class ByteValueElement2 extends ElementBase
{
	private byte value;
	
	private static final NameTable NAMES = new NameTable("val");
	
	public ByteValueElement2(XmlReader2 reader)
	{
		this.resetValue();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						ByteValueElement2.this.value = XmlConvert.toByte(value);
						return true;
					default:
						return false;
				}
			}});
		
		skipElement(reader);
	}
	
	public ByteValueElement2()
	{
		this.resetValue();
	}
	
	private void resetValue()
	{
		// This value is kept when the element has no val attribute or when the object is built
		// with the no-argument constructor.
		this.value = 0x02;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		// val is written every time, even when it still holds the default, so the output always
		// carries the attribute.
		writer.writeMappedAttribute("val", XmlConvert.toString(this.value));
		
		writer.writeEndElement();
	}
	
	public final byte getValue()
	{
		return this.value;
	}
	
	public final void setValue(byte value)
	{
		this.value = value;
	}
}
