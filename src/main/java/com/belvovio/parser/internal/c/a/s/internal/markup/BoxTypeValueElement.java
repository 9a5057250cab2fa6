/*
 * Holds one integer box-type code that is read from and written to the val attribute of an
 * otherwise empty element. The reading constructor sets the default first, lets the attribute
 * handler overwrite it, and then skips the rest of the element. writeTo leaves val out when the
 * code equals BOX, so a default value round-trips as an element with no attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Box type value element.
 
*/
public class BoxTypeValueElement extends ElementBase
{
	private int value;
	
	/**
	 * BOX is resolved once through BoxTypeConverter and serves as both the reset value and the
	 * writeTo test for omitting val.
	 */
	public static final int BOX = BoxTypeConverter.fromName("box");
	
	private static final NameTable NAMES = new NameTable("val");
	
	public BoxTypeValueElement(XmlReader2 reader)
	{
		// The default must be in place before attributes are read, so that an element without val
		// keeps BOX.
		this.resetValue();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						BoxTypeValueElement.this.value = BoxTypeConverter.fromName(value);
						return true;
					default:
						return false;
				}
			}});
		
		skipElement(reader);
	}
	
	public BoxTypeValueElement()
	{
		this.resetValue();
	}
	
	private void resetValue()
	{
		this.value = BOX;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		if (this.value != BOX)
			writer.writeMappedAttribute("val", BoxTypeConverter.toName(this.value));
		
		writer.writeEndElement();
	}
	
	public final int getValue()
	{
		return this.value;
	}
	
	public final void setValue(int value)
	{
		this.value = value;
	}
}
