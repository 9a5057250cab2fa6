/*
 * Models a font reference element with a font id, a scheme type and an alignment. It reads these
 * from reader attributes and writes them back, omitting type and alignment when they equal their
 * defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FontReference extends OoxmlHelper
{
	/**
	 * Has no sentinel and is not reset, so it is 0 unless read or set. writeTo always writes it.
	 */
	private long fontId;
	private int type;
	private int alignment;
	/**
	 * Both defaults are parsed once, when the class loads. The fields are compared with them to
	 * decide whether to write an attribute.
	 */
	public static final int defaultType = FontSchemeType.parse("fullwidthKatakana");
	public static final int defaultAlignment = TextAlignment2.parse("left");
	
	private static final NameTable attributeNames = new NameTable(
		"fontId",
		"type",
		"alignment");
	
	public FontReference(XmlReader2 reader)
	{
		resetFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler() 
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						fontId = parseUnsignedInt(value);
						return true;
					case 1:
						type = FontSchemeType.parse(value);
						return true;
					case 2:
						alignment = TextAlignment2.parse(value);
						return true;
				}
				return false;
			}
		});
		skipElement(reader);
	}
	
	public FontReference()
	{
		resetFields();
	}
	
	private void resetFields()
	{
		type = defaultType;
		alignment = defaultAlignment;
	}
	
	@Override
	public void writeTo(String elementName, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(elementName, prefix, null);
		writer.writeMappedAttribute("fontId", XmlConvert.formatUInt32(fontId));
		// A value read as "fullwidthKatakana" parses to defaultType, so re-writing drops the
		// attribute. The XML result is equivalent, but it is not text-identical.
		if (type != defaultType)
			writer.writeMappedAttribute("type", FontSchemeType.format(type));
		if (alignment != defaultAlignment)
			writer.writeMappedAttribute("alignment", TextAlignment2.format(alignment));
		writer.writeEndElement();
	}
}
