package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds one table:cell-range-address attribute.
 */
public class CellRangeAddress extends OoxmlHelper
{
	private static final NameTable attributeNames = new NameTable("table:cell-range-address");
	private String cellRangeAddress;

	/** 
	 Initializes a new instance of the <see cref="CellRangeAddress"/> class.
	 
	 @param reader The reader.
	*/
	public CellRangeAddress(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						{
							CellRangeAddress.this.cellRangeAddress = value;
							return true;
						}
					default:
						{
							return false;
						}
				}
			}
		});
		// Any child content is skipped so the reader ends after this element.
		skipElement(reader);
	}

	/** 
	 Initializes a new instance of the <see cref="CellRangeAddress"/> class.
	*/
	public CellRangeAddress()
	{
	}

	/** 
	 Writes this element and all children to XML writer.
	 
	 @param prefix The namespace prefix, 
	 @param writer The writer.
	 @param localName Local name of the element.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Leaves out the attribute when no address was read or set.
		if (this.cellRangeAddress != null)
		{
			writer.writeMappedAttribute("table:cell-range-address", this.cellRangeAddress);
		}
		writer.writeEndElement();
	}
}
