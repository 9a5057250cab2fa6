/*
 * Holds a sort key: a field index looked up in BibliographyFields through the text:key attribute,
 * and an ascending flag. The reading constructor stores both and skips the element. writeElement
 * always writes text:key, but writes text:sort-ascending only when the order is descending.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SortKeyElement extends ElementBase
{
	
	private int key;
	private boolean sortAscending;
	
	private final static NameTable attributeNames = new NameTable("text:key", "text:sort-ascending");
	
	public SortKeyElement(final XmlReader2 reader)
	{
		initDefaults();
		
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						key = BibliographyFields.indexOfField(value);
						return true;
						
					case 1: 
						sortAscending = XmlConvert.parseBoolean(value);
						return true;
						
					default:
						return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	public SortKeyElement()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		key = 0; 
		// Ascending is the default, so input without text:sort-ascending sorts ascending, and the
		// attribute is only ever written back as "false".
		sortAscending = true;
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("text:key", BibliographyFields.getFieldName(key));
		
		if (!sortAscending)
			writer.writeMappedAttribute("text:sort-ascending", sortAscending ? "true" : "false");
		
		writer.writeEndElement();
	}
	
}
