/*
 * Holds a single text:name attribute. The reading constructor stores it and skips the rest of the
 * element, and writeElement writes it back on an element whose name the caller supplies.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextName extends ElementBase
{
	private String name;
	
	private final static NameTable nameAttribute = new NameTable("text:name");
	
	public TextName(final XmlReader2 reader) 
	{
		readAttributes(reader, new AttributeHandler() 
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				switch (nameAttribute.indexOf(name)) 
				{
					case 0:
						// The qualified TextName.this.name is needed because the handler's own
						// name parameter hides the field.
						TextName.this.name = value;
						return true;
					
					default:
						return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	public TextName()
	{
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("text:name", this.name);
		writer.writeEndElement();
	}
}
