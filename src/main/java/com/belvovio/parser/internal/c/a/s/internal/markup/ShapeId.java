/*
 * Carries the spid attribute of an element as a string, read from an XmlReader2 and written back
 * as the element's only attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeId extends ElementBase
{
	private String shapeId;

	private static final NameTable attributeNames = new NameTable("spid");

	public ShapeId(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// Any other attribute name returns false and is not stored.
				switch (ShapeId.attributeNames.indexOf(name))
				{
					case 0:
						ShapeId.this.shapeId = value;
						return true;
					default:
						return false;
				}
			}
		});
		// Only the attribute is kept; content inside the element is not read into this object.
		skipElement(reader);
	}

	public ShapeId()
	{
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		writer.writeMappedAttribute("spid", shapeId);
		writer.writeEndElement();
	}
}
