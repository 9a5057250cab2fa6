/*
 * Reads four enumerated attributes of an element, turning each name into an int code through its
 * type's parse method. writeElement turns the codes back into names with the matching toName or
 * wrapTypeName call. Code 0 serves as "not set": reset puts every field at 0, and writeElement
 * leaves out any attribute still at 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HeaderFooter2 extends ElementBase
{
	private int type;
	private int side;
	private int anchorX;
	private int anchorY;

	private static final NameTable attributeNames = new NameTable("type", "side", "anchorx", "anchory"
		);

	public HeaderFooter2(XmlReader2 reader)
	{
		reset();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// The cases assign the outer instance's fields directly; an unmatched name returns
				// false and changes nothing.
				switch (HeaderFooter2.attributeNames.indexOf(name))
				{
					case 0:
						type = TextWrapType.parseWrapType(value);
						return true;
					case 1:
						side = SideType.parse(value);
						return true;
					case 2:
						anchorX = AnchorXType.parse(value);
						return true;
					case 3:
						anchorY = AnchorYType.parse(value);
						return true;
					default:
						return false;
				}
			}
		});
		// Only the attributes are kept; child content is not read into this object.
		skipElement(reader);
	}

	public HeaderFooter2()
	{
		reset();
	}

	private void reset()
	{
		type = 0;
		side = 0;
		anchorX = 0;
		anchorY = 0;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		if (type != 0)
			writer.writeMappedAttribute("type", TextWrapType.wrapTypeName(type));
		if (side != 0)
			writer.writeMappedAttribute("side", SideType.toName(side));
		if (anchorX != 0)
			writer.writeMappedAttribute("anchorx", AnchorXType.toName(anchorX));
		if (anchorY != 0)
			writer.writeMappedAttribute("anchory", AnchorYType.toName(anchorY));
		writer.writeEndElement();
	}
}
