/*
 * Holds a shape id and a bookmark name read from the spid and bmkName attributes, and writes both
 * back as attributes of an element with no kept children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeBookmark extends OoxmlHelper
{
	private long spid;
	private String bookmarkName;

	private static final NameTable attributeNames = new NameTable
		(
			"spid",
			"bmkName"
		);

	public ShapeBookmark(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String n, String value)
			{
				switch (attributeNames.indexOf(n))
				{
					case 0/*spid*/:
						// spid is parsed as unsigned and stored in a long field.
						ShapeBookmark.this.spid = OoxmlHelper.parseUnsignedInt(value);
						return true;

					case 1/*bmkName*/:
						bookmarkName = value;
						return true;

					default:
						return false;
				}
			}
		});
		skipElement(reader);
	}

	/**
	 * This constructor sets nothing, so spid stays 0 and bookmarkName stays null. writeTo still
	 * writes both attributes.
	 */
	public ShapeBookmark()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("spid", XmlConvert.formatInteger(spid));
		writer.writeMappedAttribute("bmkName", bookmarkName);
		writer.writeEndElement();
	}
}
