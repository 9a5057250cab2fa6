/*
 * Reads and writes a cell formatting element made of up to seven optional child parts: font,
 * number format, fill, alignment, border, protection and an extension list. The reading
 * constructor passes each child element through readChildren to the reading constructor of the
 * matching part, and a repeated child replaces the one read before it. writeContent writes the
 * wrapper element and then each part that is set, in a fixed order, all under the "ssml" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CellFormat extends ElementBase
{
	private FontProperties font;
	private NumberFormat3 numberFormat;
	private FillProperties2 fill;
	private CellAlignment alignment;
	private BorderElement2 border;
	private Protection protection;
	private ExtListElement extensionList;

	public CellFormat(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// The index is the name's position in ATTRIBUTE_NAMES, so the case numbers must
				// follow that list; an unknown name returns false and is left to readChildren.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					font = new FontProperties(reader);
					break;
				case 1:
					numberFormat = new NumberFormat3(reader);
					break;
				case 2:
					fill = new FillProperties2(reader);
					break;
				case 3:
					alignment = new CellAlignment(reader);
					break;
				case 4:
					border = new BorderElement2(reader);
					break;
				case 5:
					protection = new Protection(reader);
					break;
				case 6:
					extensionList = new ExtListElement(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Positions in this list are the case numbers in the reading switch, so inserting a name
	 * shifts every later case.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("font", "numFmt", "fill", "alignment", "border", "protection", "extLst");

	/**
	 * Empty format: all parts stay null, so writeContent writes only the empty wrapper element.
	 */
	public CellFormat()
	{

	}

	/**
	 * Children are written in this fixed order whatever order they were read in; null parts are
	 * left out.
	 */
	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		if (font != null)
			font.writeContent("ssml", writer, "font");

		if (numberFormat != null)
			numberFormat.writeElement("ssml", writer, "numFmt");

		if (fill != null)
			fill.writeContent("ssml", writer, "fill");

		if (alignment != null)
			alignment.writeTo("ssml", writer, "alignment");

		if (border != null)
			border.writeElement("ssml", writer, "border");

		if (protection != null)
			protection.writeContent("ssml", writer, "protection");

		if (extensionList != null)
			extensionList.writeContent("ssml", writer, "extLst");

		writer.writeEndElement();
	}
}
