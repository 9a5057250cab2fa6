/*
 * Holds one integer parsed by IntConverter2 from the element's value attribute and written back as
 * w:val, defaulting to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with a single integer w:val attribute.
 */

public class IntValueElement5 extends OoxmlHelper

{
private int value;


	/**
	 * Initializes a new instance from the specified reader.
	 * 
	 * @param reader The reader.
	 */
	public IntValueElement5(XmlReader2 reader)
	{
		// The reset runs before attributes are read, so an absent attribute leaves the value at 0.
		resetValue();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						{
							IntValueElement5.this.value = IntConverter2.parse(value);
							return true;
						}

					default:
						return false;
				}
			}
		});
		// The element's content is skipped; only the attribute value is kept.
		skipElement(reader);
	}
	
	/**
	 * Initializes a new instance.
	 */
	public IntValueElement5()
	{
		resetValue();		
	}

	private void resetValue()
	{
		value = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// The attribute is written unconditionally, so a default instance still emits w:val with
		// the formatted 0.
		writer.writeMappedAttribute("w:val", IntConverter2.format(value));

		writer.writeEndElement();
	}
	
	private static final NameTable attributeNames = new NameTable("w_Val");
	
}
