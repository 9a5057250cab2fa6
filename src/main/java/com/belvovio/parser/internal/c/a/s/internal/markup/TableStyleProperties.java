/*
 * Holds four style-name attributes for table and text elements. The reading constructor copies
 * each matched attribute into the field at its NameTable position and skips the element.
 * writeElement writes all four names in a fixed order, whether or not they were read. Only the
 * table style name and the text style name have getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableStyleProperties extends ElementBase
{
	private String tableStyleName;
	private String paragraphStyleName;
	private String textStyleName;
	private String textParagraphStyleName;
	
	private final static NameTable styleAttributeNames = new NameTable("table:style-name", "table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");
		
	public TableStyleProperties(final XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value) {
				// Indexes 0 to 3 follow the order of styleAttributeNames; any other attribute
				// returns false and is not kept.
				switch (styleAttributeNames.indexOf(name))
				{
					case 0:
						tableStyleName = value;
						return true;
						
					case 1:
						paragraphStyleName = value;
						return true;
						
					case 2:
						textStyleName = value;
						return true;
						
					case 3:
						textParagraphStyleName = value;
						return true;
						
					default:
						return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	/**
	 * When the object is built without a reader, all four names stay null.
	 */
	public TableStyleProperties()
	{
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("table:style-name", tableStyleName);
		writer.writeMappedAttribute("table:paragraph-style-name", paragraphStyleName);
		writer.writeMappedAttribute("text:style-name", textStyleName);
		writer.writeMappedAttribute("text:paragraph-style-name", textParagraphStyleName);
		writer.writeEndElement();
	}
	
	public final String getTableStyleName()
	{
		return tableStyleName;
	}
	
	public final String getTextStyleName()
	{
		return textStyleName;
	}

}
