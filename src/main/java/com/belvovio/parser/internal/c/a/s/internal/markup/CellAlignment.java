/*
 * Models a cell alignment element as nine optional attributes, read from an XML reader or built
 * empty and written back out. Both constructors first call resetFields, which puts every field at
 * a sentinel meaning "not present". The reading constructor then overwrites only the attributes it
 * finds. writeTo emits only the fields that differ from their sentinel, so an attribute absent on
 * read stays absent on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CellAlignment extends OoxmlHelper
{
	/**
	 * A value of 0 here, and in vertical and relativeIndent, counts as unset: writeTo omits the
	 * attribute.
	 */
	private int horizontal;
	private int vertical;
	/**
	 * Holds an unsigned 32-bit value in a long. 0xffffffffL marks it unset, as it does for indent
	 * and readingOrder.
	 */
	private long textRotation;
	/**
	 * Three-state flag: -1 is unset, 1 is written as "1", and any other value as "0".
	 * justifyLastLine and shrinkToFit use the same scheme.
	 */
	private byte wrapText;
	private long indent;
	private int relativeIndent;
	private byte justifyLastLine;
	private byte shrinkToFit;
	private long readingOrder;
	
	/**
	 * The position of each name is the case number in the handler below, so reordering this list
	 * changes which field an attribute sets. For example, "indent" is index 4.
	 */
	private static final NameTable attributeNames = new NameTable(
		"horizontal",
		"vertical",
		"textRotation",
		"wrapText",
		"indent",
		"relativeIndent",
		"justifyLastLine",
		"shrinkToFit",
		"readingOrder");
	
	public CellAlignment(XmlReader2 reader)
	{
		resetFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler() 
		{
			@Override
			public boolean handle(String name, String value)
			{
				// A name that matches no case falls through to return false, so readAttributes
				// receives false for it and this object is left unchanged.
				switch (attributeNames.indexOf(name))
				{
					case 0:
						horizontal = HorizontalAlignment2.parse(value);
						return true;
					case 1:
						vertical = VerticalAlignmentMap2.parse(value);
						return true;
					case 2:
						textRotation = parseUnsignedInt(value);
						return true;
					case 3:
						wrapText = parseBoolean(value);
						return true;
					case 4:
						indent = parseUnsignedInt(value);
						return true;
					case 5:
						relativeIndent = XmlConvert.parseInt32(value);
						return true;
					case 6:
						justifyLastLine = parseBoolean(value);
						return true;
					case 7:
						shrinkToFit = parseBoolean(value);
						return true;
					case 8:
						readingOrder = parseUnsignedInt(value);
						return true;
				}
				return false;
			}
		});
		// Only attributes are consumed. Skipping the element moves the reader past it, so any
		// child content is ignored.
		skipElement(reader);
	}
	
	public CellAlignment()
	{
		resetFields();
	}
	
	private void resetFields()
	{
		horizontal = 0;
		vertical = 0;
		textRotation = 0xffffffffL;
		wrapText = (byte)-1;
		indent = 0xffffffffL;
		relativeIndent = 0;
		justifyLastLine = (byte)-1;
		shrinkToFit = (byte)-1;
		readingOrder = 0xffffffffL;
	}
	
	@Override
	public void writeTo(String elementName, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(elementName, prefix, null);
		if (horizontal != 0)
			writer.writeMappedAttribute("horizontal", HorizontalAlignment2.format(horizontal));
		if (vertical != 0)
			writer.writeMappedAttribute("vertical", VerticalAlignmentMap2.format(vertical));
		// Only the low 32 bits are compared with the sentinel. A rotation of 90 is written as
		// "90", while 0xffffffffL suppresses the attribute.
		if ((textRotation & 0xffffffffL) != 0xffffffffL)
			writer.writeMappedAttribute("textRotation", XmlConvert.formatUInt32(textRotation));
		if (wrapText != -1)
			writer.writeMappedAttribute("wrapText", wrapText == 1 ? "1" : "0");
		if ((indent & 0xffffffffL) != 0xffffffffL)
			writer.writeMappedAttribute("indent", XmlConvert.formatUInt32(indent));
		if (relativeIndent != 0)
			writer.writeMappedAttribute("relativeIndent", XmlConvert.formatInt32(relativeIndent));
		if (justifyLastLine != -1)
			writer.writeMappedAttribute("justifyLastLine", justifyLastLine == 1 ? "1" : "0");
		if (shrinkToFit != -1)
			writer.writeMappedAttribute("shrinkToFit", shrinkToFit == 1 ? "1" : "0");
		if ((readingOrder & 0xffffffffL) != 0xffffffffL)
			writer.writeMappedAttribute("readingOrder", XmlConvert.formatUInt32(readingOrder));
		writer.writeEndElement();
	}
}
