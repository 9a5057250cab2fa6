/*
 * Carries one text:name attribute. The reading constructor keeps the raw value and skips the
 * element's contents, and writeElement emits an element with that attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NamedElement2 extends OoxmlHelper
{
	private String name;
	private static final NameTable ATTRIBUTES = new NameTable("text:name");
	
	public NamedElement2(final XmlReader2 reader)
	{
		readAttributes(reader, (name, value) ->
		{
			switch (ATTRIBUTES.indexOf(name))
			{
				case 0:
				{
					// this.name is needed because the lambda parameter name shadows the field.
					this.name = value;
					return true;
				}
				default:
				{
					return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	public NamedElement2()
	{
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Written unconditionally; name stays null when the attribute was absent or the
		// no-argument constructor was used.
		writer.writeMappedAttribute("text:name", this.name);
		writer.writeEndElement();
	}
}
