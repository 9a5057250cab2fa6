/*
 * Reads one boolean val attribute from an XML element and writes it back as a p14 element in the
 * PowerPoint 2010 main namespace, with the flag encoded as 1 or 0. The reading constructor takes
 * the attributes and then skips the rest of the element, so any child content is dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Boolean value element
 */
public class BoolValElement extends ElementBase
{
	public BoolValElement(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
			// Read attributes
			readAttributes(reader,
				new ElementBase. AttributeHandler()
			{
				@Override
				public boolean handle(String key, String value)
				{
					switch (attributeKeys.indexOf(key))
					{
						case 0: // val
						{
							// XmlConvert.parseBoolean converts the attribute text; without a val
							// attribute the field keeps its default of false.
							BoolValElement.this.value = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseBoolean(value);
							return true;
						}
					}
					return false;
				}
			});
		
			// Skip element
			skipElement(reader);
		
	}

  public BoolValElement()
	{
  	
  } 
	
	// val - boolean value

	@Override
	public void write(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		// The prefix argument is not used here: this method writes the p14 prefix and namespace
		// whatever the caller passes.
		writer.writeStartElement("p14", name, "http://schemas.microsoft.com/office/powerpoint/2010/main");

		// val
		writer.writeMappedAttribute("val", value ?  "1" : "0");

		writer.writeEndElement();
	}
	
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeKeys = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("val");
	
	public final boolean getValue()
	{
		return value;
	}
	
	private boolean value;

}
