/*
 * Holds an integer code that is converted from attribute text by CalendarType.fromName and written
 * back through CalendarType.toName. The reading constructor resets the code to 0, applies a
 * matching attribute, and then skips the element's content. There are no accessors, so the code
 * changes only while reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Integer value element.
 
*/
public class IntegerValueElement2 extends ElementBase
{
	private int value;
	
	/**
	 * The handler accepts an attribute only when it is reported under exactly this name.
	 */
	private static final NameTable NAMES = new NameTable("w_Val");
	
	public IntegerValueElement2(XmlReader2 reader)
	{
		resetValue();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						IntegerValueElement2.this.value = CalendarType.fromName(value);
						return true;
					default:
						return false;
				}
			}});
		
		skipElement(reader);
	}
	
	public IntegerValueElement2()
	{
		this.resetValue();
	}
	
	private void resetValue()
	{
		this.value = 0;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		// A code of 0, the reset value, produces an element with no attribute at all.
		if (this.value != 0)
			writer.writeMappedAttribute("w:val", CalendarType.toName(this.value));
		
		writer.writeEndElement();
	}
}
